package com.solbenia.spelltrigger.runtime;

import com.solbenia.spelltrigger.network.SpellTriggerNetwork;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.capabilities.magic.CooldownInstance;

import net.minecraft.server.level.ServerPlayer;

/// Refreshes a player's spell cooldown on the client after a delegated cast.
final class DelegatedCooldownSync {
    private DelegatedCooldownSync() {
    }

    /// Sends a cooldown packet only if the spell currently has a cooldown
    /// remaining for the owner.
    static boolean notifyIfActive(ServerPlayer owner, AbstractSpell spell) {
        // Looks up this spell's entry in the owner's cooldown map by spell id.
        CooldownInstance cooldown = MagicData.getPlayerMagicData(owner).getPlayerCooldowns()
                .getSpellCooldowns().get(spell.getSpellId());
        // A missing entry or zero remaining sends nothing. The return value tells the caller
        // whether a packet went out.
        if (cooldown != null && cooldown.getCooldownRemaining() > 0) {
            SpellTriggerNetwork.sendCooldown(owner, spell.getSpellResource());
            return true;
        }
        return false;
    }
}
