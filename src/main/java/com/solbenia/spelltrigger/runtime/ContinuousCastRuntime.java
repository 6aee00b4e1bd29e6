/*
 * Runs spells that keep casting over many ticks from an impact point, on behalf of an owner player
 * and a shooter that may be another entity. start prepares and pre-casts the spell, spawns the
 * anchor visual, fires an opening pulse and registers a Session. tick then runs once per server
 * tick: it validates each session, pulses it again every MANA_INTERVAL steps of remaining cast
 * duration and runs the spell's per-tick cast. Either close or the finish path completes the
 * spell, applies cooldowns and tears down markers. While a pulse or cast tick runs, the session is
 * held in a thread-local so bindSpawnedEntity can attach the cones and projectiles spawned by that
 * call to the session's emitter.
 */
package com.solbenia.spelltrigger.runtime;

import com.solbenia.spelltrigger.SpellTrigger;
import com.solbenia.spelltrigger.config.SpellTriggerConfig;
import com.solbenia.spelltrigger.effect.MagicCircleGeometry;
import com.solbenia.spelltrigger.event.ProjectileSpellEvents;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.capabilities.magic.TelekinesisData;
import io.redspace.ironsspellbooks.entity.spells.AbstractConeProjectile;
import io.redspace.ironsspellbooks.entity.spells.AbstractMagicProjectile;
import io.redspace.ironsspellbooks.spells.EntityCastData;
import io.redspace.ironsspellbooks.spells.eldritch.TelekinesisSpell;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Holds the live sessions of one runtime instance; start appends to the list, and tick and
 * interrupt remove entries only through their iterators.
 */
final class ContinuousCastRuntime {
    /**
     * Step of remaining cast duration between pulses: if remaining counts 40, 35, 30, pulses
     * happen at 40 and 30 only.
     */
    private static final int MANA_INTERVAL = 10;
    /**
     * Extra ticks past the spell's cast duration before valid forces a cancel; a 200-tick cast
     * started at server tick 1000 expires at 1280, and a zero duration is clamped to 1, giving
     * 1081.
     */
    private static final int SAFETY_MARGIN_TICKS = 80;
    /**
     * Session whose pulse or cast tick is running on this thread, or unset otherwise; it is
     * static, so every runtime instance shares it, and callers restore the previous value so
     * nested captures unwind correctly.
     */
    private static final ThreadLocal<Session> ACTIVE_SPAWN_SESSION = new ThreadLocal<>();
    private final List<Session> sessions = new ArrayList<>();
    private final ImpactVisualRuntime visuals;
    private final ImpactCastReservations reservations;

    ContinuousCastRuntime(ImpactVisualRuntime visuals, ImpactCastReservations reservations) {
        this.visuals = visuals;
        this.reservations = reservations;
    }

    /**
     * True only while a pulse or cast tick is running on the current thread, which is when
     * bindSpawnedEntity acts on a spawned entity.
     */
    boolean isCapturingSpawn() {
        return ACTIVE_SPAWN_SESSION.get() != null;
    }

    /**
     * Sets up and registers one session, or does nothing if setup fails. Any failure after
     * pre-cast completes the spell as cancelled and applies cooldown. The finally block discards
     * the markers, session data and reservation whenever the session was not registered, including
     * after the early returns.
     */
    void start(ServerPlayer owner, LivingEntity shooter, ImpactContext context, AbstractSpell spell,
               int level, ItemStack castingGun) {
        // Telekinesis needs a living entity to hold, so without a follow target the cast is
        // dropped before anything is acquired.
        if (spell instanceof TelekinesisSpell && context.followTarget() == null) {
            return;
        }
        UUID reservationId = shooter.getUUID();
        // A failed acquire drops the cast; nothing has been created yet, so no cleanup is needed.
        if (!reservations.tryAcquire(reservationId)) {
            return;
        }
        ArmorStand targetMarker = null;
        ArmorStand anchor = null;
        MagicData sessionData =
                OwnerSpellInvoker.newSessionData(owner, shooter, castingGun);
        boolean preCastStarted = false;
        boolean registered = false;
        ContinuousSpellCategory category = ContinuousSpellCategory.resolve(spell);
        OwnerSpellInvoker.CastPose castPose = category.castPose();
        try {
            // A target marker is spawned at the proxy anchor only when the spell is not prepared
            // natively and there is no follow target to aim at.
            targetMarker = category.nativePreparation() || context.followTarget() != null ? null
                    : MarkerFactory.createTarget(owner.level(), context.targetProxyAnchor());
            LivingEntity target = context.followTarget() != null ? context.followTarget() : targetMarker;
            boolean prepared = category.nativePreparation()
                    ? OwnerSpellInvoker.prepareNative(
                    owner, shooter, context, spell, level, castingGun, sessionData, castPose)
                    : OwnerSpellInvoker.prepareContinuous(
                    owner, shooter, context, target, spell, level, castingGun, sessionData, castPose);
            // Returning here still runs the finally block, which releases the session data and the
            // reservation.
            if (!prepared) {
                return;
            }
            OwnerSpellInvoker.initiate(owner, shooter, spell, level, castingGun, sessionData);
            OwnerSpellInvoker.preCast(
                    owner, shooter, context, spell, level, castingGun, sessionData, castPose);
            // From here on, a failure must complete the spell as cancelled, because pre-cast has
            // begun.
            preCastStarted = true;
            boolean anchorCaster = category.startsOnAnchor();
            boolean raySiphon = category.rayVisual();
            long now = owner.server.getTickCount();
            // The anchor exists for every category; the category flags choose whether it draws a
            // circle and whether it shows a ray.
            anchor = visuals.createContinuous(
                    owner.level(), context, category.renderCircle(), raySiphon);
            // Spells that cast from the anchor get the owner's spell power mirrored onto it.
            if (anchorCaster) {
                MarkerFactory.mirrorSpellPower(owner, anchor, spell);
            }
            long safety = now + Math.max(1, sessionData.getCastDuration()) + SAFETY_MARGIN_TICKS;
            // The session keeps its own copy of the casting stack.
            Session session = new Session(owner, shooter, context, spell, level,
                    castingGun.copy(), sessionData, targetMarker, anchor, safety,
                    anchorCaster, raySiphon, castPose, category, reservationId);
            // The opening pulse must succeed; throwing routes a failure through the catch block,
            // so the spell is completed as cancelled and gets its cooldown.
            if (!castPulse(owner, session, false)) {
                throw new IllegalStateException("Insufficient mana for continuous impact cast");
            }
            // Recording the remaining duration of the opening pulse stops tick from pulsing again
            // at that same value.
            session.lastPulsedRemaining = sessionData.getCastDurationRemaining();
            sessions.add(session);
            registered = true;
        } catch (RuntimeException exception) {
            // Before pre-cast there is nothing to complete, so only the finally block cleans up.
            if (preCastStarted) {
                safeComplete(owner, shooter, context, spell, level, castingGun,
                        sessionData, true, castPose, shooter != owner);
                OwnerSpellInvoker.applyCooldown(owner, spell);
            }
            SpellTrigger.error("[Spell Trigger] continuous cast start failed for {}",
                    spell.getSpellResource(), exception);
        } finally {
            if (!registered) {
                OwnerSpellInvoker.releaseSessionData(sessionData);
                cleanup(targetMarker);
                cleanup(anchor);
                reservations.release(reservationId);
            }
        }
    }

    /**
     * Called for entities spawned while a session is captured on this thread; entities in a level
     * other than the anchor's are ignored. Cones are always taken over by the session. Other magic
     * projectiles are realigned, to start at the emitter origin and fly along the continuous
     * direction, only if the category asks for it.
     */
    void bindSpawnedEntity(Entity entity) {
        Session session = ACTIVE_SPAWN_SESSION.get();
        if (session == null || entity.level() != session.anchor.level()) {
            return;
        }
        if (entity instanceof AbstractConeProjectile cone) {
            bindCone(session, cone);
            return;
        }
        if (!session.category.alignSpawnedProjectiles() || !(entity instanceof AbstractMagicProjectile projectile)) {
            return;
        }
        Vec3 origin = session.context.continuousOrigin();
        SpellEntityAlignment.alignProjectile(projectile,
                MagicCircleGeometry.emitterOrigin(origin),
                session.context.continuousDirection(origin), true);
    }

    /**
     * Runs each session once per server tick. Invalid sessions are closed as cancelled first.
     * Otherwise the anchors follow the context, a pulse fires when the remaining duration lands on
     * a multiple of MANA_INTERVAL not already pulsed, then the duration advances and the per-tick
     * cast runs if the spell is still casting. A runtime exception closes that session as
     * cancelled, logs it and moves on to the next.
     */
    void tick(MinecraftServer server, long now) {
        if (sessions.isEmpty()) return;
        Iterator<Session> iterator = sessions.iterator();
        while (iterator.hasNext()) {
            Session session = iterator.next();
            // The owner is looked up by id each tick rather than taken from the session and may be
            // null; then valid fails and close skips completion.
            ServerPlayer owner = server.getPlayerList().getPlayer(session.ownerId);
            if (!valid(owner, session, now)) {
                close(owner, session, true, now);
                iterator.remove();
                continue;
            }
            updateAnchors(session);
            try {
                int remaining = session.magic.getCastDurationRemaining();
                // For example, with remaining at 30 and lastPulsedRemaining at 40 a pulse fires;
                // on a later tick that is still at 30 it does not.
                if (remaining % MANA_INTERVAL == 0
                        && remaining != session.lastPulsedRemaining) {
                    boolean shouldFinish;
                    // Anchor casters must pass a mana check before each pulse and finish only when
                    // the duration runs out.
                    if (session.anchorCaster) {
                        if (!OwnerSpellInvoker.hasMana(owner, session.spell, session.level)
                                || !castPulse(owner, session, false)) {
                            close(owner, session, true, now);
                            iterator.remove();
                            continue;
                        }
                        shouldFinish = remaining <= 0;
                    } else {
                        MagicData ownerData = MagicData.getPlayerMagicData(owner);
                        // Other casters stop early once mana cannot cover two more casts: with a
                        // cost of 20 and 35 mana, 35 - 40 is below zero, so this pulse is the
                        // last. The check is skipped when the config ignores mana cost or the cast
                        // source does not consume mana.
                        shouldFinish = remaining <= 0
                                || !SpellTriggerConfig.ignoreManaCost()
                                && OwnerSpellInvoker.CAST_SOURCE.consumesMana()
                                && ownerData.getMana() - session.spell.getManaCost(session.level) * 2F < 0F;
                        // The last pulse is asked to trigger cooldown, which is how a non-anchor
                        // session gets its cooldown on a normal finish.
                        if (!castPulse(owner, session, shouldFinish)) {
                            close(owner, session, true, now);
                            iterator.remove();
                            continue;
                        }
                    }
                    session.lastPulsedRemaining = remaining;
                    // A normal finish completes as not cancelled, so applyCooldown acts here only
                    // for anchor casters.
                    if (shouldFinish) {
                        complete(owner, session, false);
                        applyCooldown(owner, session, false);
                        notifyDelegatedCooldown(owner, session);
                        closeMarkers(session, now);
                        iterator.remove();
                        continue;
                    }
                }
                // The duration advances after the pulse check, so the next tick sees the new
                // remaining value.
                session.magic.handleCastDuration();
                if (session.magic.isCasting()) {
                    // Spawns from the per-tick cast are captured too, so any cones or projectiles
                    // it creates are bound to this session.
                    ensureTelekinesisTarget(owner, session);
                    DelegatedCastProtection.run(session.ownerId, session.shooter.getUUID(), session.delegated,
                            () -> captureSpawns(session, () -> OwnerSpellInvoker.castTick(owner, session.shooter,
                            session.context, session.spell, session.level, session.castingGun,
                            session.magic, session.castPose)));
                }
            } catch (RuntimeException exception) {
                close(owner, session, true, now);
                iterator.remove();
                SpellTrigger.error("[Spell Trigger] continuous cast tick failed for {}",
                        session.spell.getSpellResource(), exception);
            }
        }
    }

    /**
     * Cancels every non-delegated session whose shooter is this player and reports whether any
     * were closed; sessions fired through another shooter keep running.
     */
    boolean interrupt(ServerPlayer owner) {
        if (owner == null || sessions.isEmpty()) {
            return false;
        }
        boolean interrupted = false;
        Iterator<Session> iterator = sessions.iterator();
        while (iterator.hasNext()) {
            Session session = iterator.next();
            if (session.delegated || !session.shooter.getUUID().equals(owner.getUUID())) {
                continue;
            }
            close(owner, session, true, owner.server.getTickCount());
            iterator.remove();
            interrupted = true;
        }
        return interrupted;
    }

    /**
     * Wraps the pulse in delegated-cast protection keyed by owner and shooter. It returns false
     * only when an anchor pulse fails; a non-anchor pulse counts as a success unless it throws.
     */
    private boolean castPulse(ServerPlayer owner, Session session, boolean triggerCooldown) {
        return DelegatedCastProtection.call(session.ownerId, session.shooter.getUUID(), session.delegated,
                () -> castPulseProtected(owner, session, triggerCooldown));
    }

    private boolean castPulseProtected(ServerPlayer owner, Session session, boolean triggerCooldown) {
        Session previous = ACTIVE_SPAWN_SESSION.get();
        // Capturing the session here lets bindSpawnedEntity attach the entities spawned during the
        // pulse.
        ACTIVE_SPAWN_SESSION.set(session);
        try {
            if (session.anchorCaster) {
                if (!OwnerSpellInvoker.castAnchorPulse(owner, session.anchor, session.spell,
                        session.level, session.magic)) {
                    return false;
                }
            } else {
                OwnerSpellInvoker.castPulse(owner, session.shooter, session.context, session.spell,
                        session.level, session.castingGun, session.magic, triggerCooldown,
                        session.castPose);
            }
            // A cone recorded in the cast data is bound even if its spawn was not seen through
            // bindSpawnedEntity.
            captureConeFromCastData(session);
            return true;
        } finally {
            // Restoring the previous value, instead of always clearing it, keeps an outer capture
            // working when pulses nest.
            if (previous == null) {
                ACTIVE_SPAWN_SESSION.remove();
            } else {
                ACTIVE_SPAWN_SESSION.set(previous);
            }
        }
    }

    private static void captureConeFromCastData(Session session) {
        if (!(session.magic.getAdditionalCastData() instanceof EntityCastData data)) {
            return;
        }
        Entity entity = data.getCastingEntity();
        if (entity instanceof AbstractConeProjectile cone) {
            bindCone(session, cone);
        }
    }

    /**
     * Taking over a cone turns the session into an anchor caster and mirrors spell power the first
     * time. A cone other than the tracked one replaces it: the old cone is discarded, and the new
     * one is owned by the anchor and gets the hidden emitter name. Position and rotation are reset
     * on every call, which is how updateAnchors keeps the cone at the emitter each tick.
     */
    private static void bindCone(Session session, AbstractConeProjectile cone) {
        if (!session.anchorCaster) {
            session.anchorCaster = true;
            MarkerFactory.mirrorSpellPower(session.owner, session.anchor, session.spell);
        }
        if (session.trackedCone != cone) {
            cleanup(session.trackedCone);
            cone.setOwner(session.anchor);
            cone.setCustomName(Component.literal(ProjectileSpellEvents.BLACK_CUBE_EMITTER_ENTITY));
            cone.setCustomNameVisible(false);
        }
        Vec3 origin = MagicCircleGeometry.emitterOrigin(session.context.continuousOrigin());
        SpellEntityAlignment.setPosition(cone, origin);
        SpellEntityAlignment.setRotation(cone, session.context.continuousDirection(origin));
        session.trackedCone = cone;
    }

    /**
     * Runs the operation with the session captured on this thread, then restores whatever was
     * captured before.
     */
    private static void captureSpawns(Session session, Runnable operation) {
        Session previous = ACTIVE_SPAWN_SESSION.get();
        ACTIVE_SPAWN_SESSION.set(session);
        try {
            operation.run();
        } finally {
            if (previous == null) {
                ACTIVE_SPAWN_SESSION.remove();
            } else {
                ACTIVE_SPAWN_SESSION.set(previous);
            }
        }
    }

    /**
     * Reapplies telekinesis cast data whenever it no longer points at the follow target, using the
     * shooter's current distance to that target.
     */
    private static void ensureTelekinesisTarget(ServerPlayer owner, Session session) {
        if (!(session.spell instanceof TelekinesisSpell)) {
            return;
        }
        LivingEntity target = session.context.followTarget();
        if (target == null) {
            return;
        }
        if (session.magic.getAdditionalCastData() instanceof TelekinesisData data
                && data.getTarget(owner.serverLevel()) == target) {
            return;
        }
        session.magic.setAdditionalCastData(new TelekinesisData(
                session.shooter.distanceTo(target), target,
                6));
    }

    private void updateAnchors(Session session) {
        visuals.updateContinuous(
                session.anchor, session.context, session.raySiphon);
        // A cone that has been removed is no longer re-bound or moved.
        if (session.trackedCone != null && !session.trackedCone.isRemoved()) {
            bindCone(session, session.trackedCone);
        }
    }

    /**
     * A session stays valid only while the owner, shooter and anchor share a level, neither the
     * shooter nor the anchor is removed, the shooter is not dying, the context still has its
     * target and the safety deadline has not passed.
     */
    private static boolean valid(ServerPlayer owner, Session session, long now) {
        return OwnerSpellInvoker.ownerAvailable(owner, session.delegated)
                && !session.shooter.isRemoved() && !session.shooter.isDeadOrDying()
                && session.shooter.level() == session.anchor.level()
                && owner.level() == session.anchor.level() && !session.anchor.isRemoved()
                && !session.context.targetLost() && now < session.safetyExpiresAt;
    }

    /**
     * With no owner online, the spell is not completed and no cooldown is applied, but markers and
     * the reservation are still released.
     */
    private void close(ServerPlayer owner, Session session, boolean cancelled, long now) {
        if (owner != null) {
            safeComplete(owner, session.shooter, session.context, session.spell,
                    session.level, session.castingGun, session.magic, cancelled,
                    session.castPose, session.delegated);
            applyCooldown(owner, session, cancelled);
            notifyDelegatedCooldown(owner, session);
        }
        closeMarkers(session, now);
    }

    private static void applyCooldown(ServerPlayer owner, Session session, boolean cancelled) {
        // Applied at most once, and only for cancelled or anchor-cast sessions.
        if (session.cooldownApplied || !cancelled && !session.anchorCaster) {
            return;
        }
        session.cooldownApplied = true;
        OwnerSpellInvoker.applyCooldown(owner, session.spell);
    }

    /**
     * Only delegated sessions notify. The flag stores whether the notification took effect, so a
     * false result lets a later call try again.
     */
    private static void notifyDelegatedCooldown(ServerPlayer owner, Session session) {
        if (session.cooldownNotified || session.shooter == owner) {
            return;
        }
        session.cooldownNotified = DelegatedCooldownSync.notifyIfActive(owner, session.spell);
    }

    /**
     * Releases everything the session holds: the anchor fades out instead of being discarded at
     * once, and the reservation is released so the shooter can start another session.
     */
    private void closeMarkers(Session session, long now) {
        OwnerSpellInvoker.releaseSessionData(session.magic);
        cleanup(session.trackedCone);
        session.trackedCone = null;
        visuals.fadeAndDiscard(session.anchor, now);
        cleanup(session.targetMarker);
        reservations.release(session.reservationId);
    }

    /**
     * Exceptions from completion are logged and swallowed so the caller's cleanup still runs.
     */
    private static void safeComplete(ServerPlayer owner, LivingEntity caster,
                                     ImpactContext context, AbstractSpell spell,
                                     int level, ItemStack castingGun, MagicData data,
                                     boolean cancelled, OwnerSpellInvoker.CastPose castPose,
                                     boolean delegated) {
        try {
            DelegatedCastProtection.run(owner.getUUID(), caster.getUUID(), delegated,
                    () -> OwnerSpellInvoker.complete(owner, caster, context, spell,
                    level, castingGun, data, cancelled, castPose));
        } catch (RuntimeException exception) {
            SpellTrigger.error("[Spell Trigger] continuous cast cleanup failed for {}",
                    spell.getSpellResource(), exception);
        }
    }

    private static void complete(ServerPlayer owner, Session session, boolean cancelled) {
        safeComplete(owner, session.shooter, session.context, session.spell, session.level,
                session.castingGun, session.magic, cancelled, session.castPose, session.delegated);
    }

    /**
     * Null or already removed entities are skipped.
     */
    private static void cleanup(Entity entity) {
        if (entity != null && !entity.isRemoved()) entity.discard();
    }

    /**
     * State of one running continuous cast. The owner, shooter, spell and markers are fixed at
     * start, while anchorCaster, the tracked cone, the last pulse value and the cooldown flags
     * change as it runs.
     */
    private static final class Session {
        final UUID ownerId;
        final ServerPlayer owner;
        final LivingEntity shooter;
        final boolean delegated;
        final ImpactContext context;
        final AbstractSpell spell;
        final int level;
        final ItemStack castingGun;
        final MagicData magic;
        final ArmorStand targetMarker;
        final ArmorStand anchor;
        final long safetyExpiresAt;
        /**
         * Not final because bindCone switches a session to anchor casting when a cone appears.
         */
        boolean anchorCaster;
        final boolean raySiphon;
        final OwnerSpellInvoker.CastPose castPose;
        final ContinuousSpellCategory category;
        final UUID reservationId;
        /**
         * start overwrites this after the opening pulse; until then the minimum value cannot equal
         * a real remaining duration.
         */
        int lastPulsedRemaining = Integer.MIN_VALUE;
        AbstractConeProjectile trackedCone;
        boolean cooldownApplied;
        boolean cooldownNotified;

        Session(ServerPlayer owner, LivingEntity shooter, ImpactContext context, AbstractSpell spell,
                int level, ItemStack castingGun, MagicData magic,
                ArmorStand targetMarker, ArmorStand anchor, long safetyExpiresAt,
                boolean anchorCaster, boolean raySiphon, OwnerSpellInvoker.CastPose castPose,
                ContinuousSpellCategory category, UUID reservationId) {
            this.ownerId = owner.getUUID();
            this.owner = owner;
            this.shooter = shooter;
            // Delegated when the shooter is not the owner player itself.
            this.delegated = shooter != owner;
            this.context = context;
            this.spell = spell;
            this.level = level;
            this.castingGun = castingGun;
            this.magic = magic;
            this.targetMarker = targetMarker;
            this.anchor = anchor;
            this.safetyExpiresAt = safetyExpiresAt;
            this.anchorCaster = anchorCaster;
            this.raySiphon = raySiphon;
            this.castPose = castPose;
            this.category = category;
            this.reservationId = reservationId;
        }
    }
}
