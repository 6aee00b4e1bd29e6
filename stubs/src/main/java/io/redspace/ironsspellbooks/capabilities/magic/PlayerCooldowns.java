// Stand-in for the spell mod's PlayerCooldowns: spell cooldowns by spell id, ticked down and synced to the player's client.
package io.redspace.ironsspellbooks.capabilities.magic;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.player.ClientMagicData;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;

public class PlayerCooldowns {
    private final Map<String, CooldownInstance> cooldowns = new HashMap<>();

    public Map<String, CooldownInstance> getSpellCooldowns() {
        return cooldowns;
    }

    public void addCooldown(AbstractSpell spell, int ticks) {
        cooldowns.put(spell.getSpellId(), new CooldownInstance(ticks, ticks));
    }

    public boolean isOnCooldown(AbstractSpell spell) {
        CooldownInstance cooldown = cooldowns.get(spell.getSpellId());
        return cooldown != null && cooldown.getCooldownRemaining() > 0;
    }

    public void tick() {
        cooldowns.values().forEach(CooldownInstance::decrement);
        cooldowns.values().removeIf(cooldown -> cooldown.getCooldownRemaining() <= 0);
    }

    /**
     * Calls the client cache directly here, unlike the mod, which sends the cooldowns to that
     * player in a packet.
     */
    public void syncToPlayer(ServerPlayer player) {
        ClientMagicData.syncCooldowns(player, this);
    }
}
