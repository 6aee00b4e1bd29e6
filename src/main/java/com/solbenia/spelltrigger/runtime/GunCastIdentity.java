package com.solbenia.spelltrigger.runtime;

import com.solbenia.spelltrigger.config.SpellTriggerConfig;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;

/// Resolves the shooter identity used for an impact-triggered spell.
///
/// For a player shot, the shooter and sponsor are the same player. When
/// enabled in the config, a tamed shooter owned by a player may cast with its
/// owner as sponsor.
record GunCastIdentity(LivingEntity shooter, ServerPlayer sponsor) {
    /// Returns the living identity that may execute impact spells, or `null`
    /// when the shooter is neither a player nor an allowed tamed animal owned by
    /// an online player.
    static GunCastIdentity resolve(LivingEntity shooter) {
        // Players always cast as themselves, whatever the tamed-casting config says.
        if (shooter instanceof ServerPlayer player) {
            return new GunCastIdentity(player, player);
        }

        if (!SpellTriggerConfig.allowTamedGunCasting()) {
            return null;
        }

        // The owner must be an online `ServerPlayer`. An offline owner or a non-tamable shooter
        // yields `null`.
        return shooter instanceof TamableAnimal tame
                && tame.getOwner() instanceof ServerPlayer owner
                ? new GunCastIdentity(shooter, owner)
                : null;
    }

    /// Resolves the player who sponsored the shot, independent of whether the
    /// gun was used as the direct casting source.
    static ServerPlayer findSponsor(MinecraftServer server, UUID sponsorId) {
        // `null` when there is no server, no id, or the player is not online.
        return server == null || sponsorId == null ? null : server.getPlayerList().getPlayer(sponsorId);
    }

    /// Whether a distinct living gun should cast on behalf of the sponsor.
    boolean delegated() {
        // Reference comparison. Only the player path passes the same object as both shooter and
        // sponsor.
        return shooter != sponsor;
    }
}
