package com.solbenia.spelltrigger.runtime;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.capabilities.magic.PlayerCooldowns;
import io.redspace.ironsspellbooks.capabilities.magic.PlayerRecasts;
import io.redspace.ironsspellbooks.capabilities.magic.SyncedSpellData;

import net.minecraft.server.level.ServerPlayer;

/// Magic data for impact-cast sessions that shares mana and cooldowns with the
/// owning player, and optionally keeps its own recasts.
final class ImpactMagicData extends MagicData {
    /// The owning player's magic data.
    private final MagicData ownerData;
    /// Whether this session uses its own recast ledger instead of the owner's.
    private final boolean isolatedRecasts;

    /// Creates a delegated cast session backed by a live player's state.
    ///
    /// @param owner the trigger-owning player whose live state must be updated
    /// @param isolatedRecasts whether this cast uses its own recast ledger
    ImpactMagicData(ServerPlayer owner, boolean isolatedRecasts) {
        super(false);
        ownerData = MagicData.getPlayerMagicData(owner);
        this.isolatedRecasts = isolatedRecasts;
        // Synced data not bound to any player entity.
        this.setSyncedData(new SyncedSpellData(-1));
    }

    @Override
    public float getMana() {
        // Mana is read from and written to the owner, so a session cast drains the player's own
        // mana.
        return ownerData.getMana();
    }

    @Override
    public void setMana(float mana) {
        ownerData.setMana(mana);
    }

    @Override
    public PlayerCooldowns getPlayerCooldowns() {
        // Cooldowns are the owner's own, so cooldowns started by a session cast land on the
        // player.
        return ownerData.getPlayerCooldowns();
    }

    @Override
    public PlayerRecasts getPlayerRecasts() {
        // Isolated sessions use this instance's own recast ledger from the superclass instead of
        // the owner's.
        return isolatedRecasts ? super.getPlayerRecasts() : ownerData.getPlayerRecasts();
    }
}
