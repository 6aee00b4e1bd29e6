package com.solbenia.spelltrigger.runtime;

import com.solbenia.spelltrigger.SpellTrigger;
import com.solbenia.spelltrigger.runtime.SpellBehaviorClassifier.Behavior;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;

/// Executes impact-triggered spells, either immediately or as continuous
/// casts, under the owner's delegated-cast protection.
final class ImpactSpellExecutor {
    private final ImpactVisualRuntime visuals;
    private final ImpactCastReservations reservations;
    private final ImmediateProjectileRuntime immediateProjectiles;
    private final ContinuousCastRuntime continuousCasts;

    /// Creates an executor with all target workers wired to one shared
    /// per-shooter reservation registry.
    ImpactSpellExecutor() {
        this.visuals = new ImpactVisualRuntime();
        this.reservations = new ImpactCastReservations();
        this.immediateProjectiles = new ImmediateProjectileRuntime();
        // The continuous runtime shares the reservation registry, so immediate casts can see a
        // shooter's continuous reservation.
        this.continuousCasts = new ContinuousCastRuntime(visuals, reservations);
    }

    /// Executes a magazine-supplied payload against a recorded impact.
    /// Failures are logged and do not propagate.
    ///
    /// @param owner the player who owns the trigger
    /// @param shooter the gun or player that fired the shot
    /// @param context recorded impact geometry, optional followed target, and
    ///     optional projectile trajectory
    /// @param payload spell identifier, level, and behavior snapshot
    void cast(ServerPlayer owner, LivingEntity shooter, ImpactContext context,
              ShotLedger.SpellPayload payload) {
        try {
            AbstractSpell spell = SpellRegistry.getSpell(payload.spellId());
            // Unknown, "none", or disabled spells are dropped silently.
            if (spell == null || spell == SpellRegistry.none() || !spell.isEnabled()) {
                return;
            }
            Behavior behavior = payload.behavior();
            if (behavior == Behavior.NONE) {
                return;
            }
            // A delegated shooter casts only when the behavior allows delegation for this
            // particular spell.
            if (payload.delegated() && !behavior.supportsDelegatedShooter(spell)) {
                return;
            }

            // Clamps the level to the range 1 to max. A payload of 0 becomes 1, and 12 with a max
            // of 10 becomes 10.
            int level = Math.max(1, Math.min(payload.level(), spell.getMaxLevel()));
            // The whole dispatch runs inside the protection scope, so anything spawned by it is
            // tagged with the sponsor.
            DelegatedCastProtection.run(owner.getUUID(), shooter.getUUID(), payload.delegated(), () -> {
                if (behavior == Behavior.CONTINUOUS) {
                    continuousCasts.start(owner, shooter, context, spell, level, payload.castingGun());
                    // The cooldown sync runs after the cast, so it sees any cooldown the cast
                    // applied.
                    if (payload.delegated()) {
                        DelegatedCooldownSync.notifyIfActive(owner, spell);
                    }
                    return;
                }
                // Immediate casts are skipped while the shooter's id is reserved.
                if (reservations.isActive(shooter.getUUID())) {
                    return;
                }
                castImmediate(owner, shooter, context, spell, level, payload, behavior);
                if (payload.delegated()) {
                    DelegatedCooldownSync.notifyIfActive(owner, spell);
                }
            });
        } catch (RuntimeException exception) {
            SpellTrigger.error("[Spell Trigger] impact dispatch failed for {}",
                    payload.spellId(), exception);
        }
    }

    /// Returns whether a delegated impact intentionally owns the currently
    /// constructing spell entity.
    boolean isCapturingSpellEntity() {
        return immediateProjectiles.isActive() || continuousCasts.isCapturingSpawn();
    }

    /// Completes registration for either an immediate projectile or the retained
    /// entity created by a continuous authority.
    void onEntityJoin(Entity entity) {
        // Both handlers see every joining entity.
        immediateProjectiles.onEntityJoin(entity);
        continuousCasts.bindSpawnedEntity(entity);
    }

    /// Advances visual cleanup and active continuous casts each server tick.
    void tick(MinecraftServer server, long now) {
        // Visual cleanup advances before continuous casts on each tick.
        visuals.tick(now);
        continuousCasts.tick(server, now);
    }

    /// Stops any active continuous cast of the supplied player.
    ///
    /// @param player the shooter whose channel is interrupted
    /// @return whether a continuous cast was stopped
    boolean interruptContinuousCast(ServerPlayer player) {
        return continuousCasts.interrupt(player);
    }

    /// Executes every non-continuous behavior through Iron's normal machinery.
    ///
    /// Targeted casts aim at the followed entity, or at a temporary marker at
    /// the impact point when there is none; the marker is discarded afterwards.
    private void castImmediate(ServerPlayer owner, LivingEntity shooter, ImpactContext context,
                               AbstractSpell spell, int level, ShotLedger.SpellPayload payload,
                               Behavior behavior) {
        ArmorStand targetMarker = null;
        MagicData sessionData = OwnerSpellInvoker.newSessionData(owner, shooter, payload.castingGun());
        var pose = behavior.castPose();
        try {
            boolean prepared;
            if (behavior.usesImpactTarget()) {
                // A temporary marker is created only when there is no followed entity to aim at.
                targetMarker = context.followTarget() == null
                        ? MarkerFactory.createTarget(owner.level(), context.targetProxyAnchor()) : null;
                LivingEntity target = context.followTarget() == null ? targetMarker : context.followTarget();
                prepared = OwnerSpellInvoker.prepareTargeted(owner, shooter, context, target,
                        spell, level, payload.castingGun(), sessionData);
            } else {
                prepared = OwnerSpellInvoker.prepareNative(owner, shooter, context, spell, level,
                        payload.castingGun(), sessionData, pose);
            }
            // An unprepared cast returns early, but the `finally` block still releases the session
            // data and the marker.
            if (!prepared) {
                return;
            }

            Runnable cast = () -> OwnerSpellInvoker.castPulse(owner, shooter, context, spell,
                    level, payload.castingGun(), sessionData, true, pose);
            // Only redirecting behaviors run inside the projectile runtime, so only their
            // projectiles are aligned to the trajectory.
            if (behavior.redirectsProjectile()) {
                immediateProjectiles.run(context, cast);
            } else {
                cast.run();
            }
        } catch (RuntimeException exception) {
            SpellTrigger.error("[Spell Trigger] immediate impact cast failed for {}", spell.getSpellResource(), exception);
        } finally {
            // Session data is released on every path, including early return and failure.
            OwnerSpellInvoker.releaseSessionData(sessionData);
            // The marker is discarded unless something has already removed it.
            if (targetMarker != null && !targetMarker.isRemoved()) {
                targetMarker.discard();
            }
        }
    }
}
