package com.solbenia.spelltrigger.runtime;

import io.redspace.ironsspellbooks.entity.mobs.IMagicSummon;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.nbt.Tag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;

/// Scopes delegated spell side effects to the player who sponsored the trigger.
///
/// Entities spawned during a delegated cast are tagged with the sponsor, so
/// their later effects keep the same protection.
public final class DelegatedCastProtection {
    /// Entity-tag key containing the sponsoring player's UUID.
    private static final String SPONSOR_TAG = "spelltrigger_delegated_sponsor";
    /// Entity-tag key containing the delegated caster's UUID, when present.
    private static final String CASTER_TAG = "spelltrigger_delegated_caster";

    /// The delegated cast currently running on this thread.
    private static final ThreadLocal<CastContext> ACTIVE_CAST = new ThreadLocal<>();
    /// Cache of contexts for live entities; persistent tags supply the durable
    /// binding.
    private static final Map<UUID, CastContext> TRACKED_ENTITIES = new ConcurrentHashMap<>();

    private DelegatedCastProtection() {
    }

    /// Executes an action whose direct caster may differ from its sponsor.
    ///
    /// @param sponsorId the trigger owner and protected-group sponsor
    /// @param casterId the living caster that may be affected, or `null`
    /// @param delegated the cast's already-resolved delegation state
    /// @param action the cast mutation to perform
    public static void run(UUID sponsorId, UUID casterId, boolean delegated, Runnable action) {
        // Non-delegated casts open no scope, so entities they spawn are never tagged and no
        // protection check applies to them.
        if (!delegated) {
            action.run();
            return;
        }
        // Try-with-resources restores the outer context even when the action throws, so nested
        // delegated casts unwind correctly.
        try (Scope ignored = enter(new CastContext(sponsorId, casterId))) {
            action.run();
        }
    }

    /// Evaluates an expression with an explicitly protected and affected caster.
    ///
    /// @param <T> the expression's result type
    /// @param sponsorId the protected ally group
    /// @param casterId the active caster, or `null`
    /// @param delegated whether delegation is currently enabled
    /// @param action the expression to evaluate
    /// @return the expression's result
    public static <T> T call(UUID sponsorId, UUID casterId, boolean delegated, Supplier<T> action) {
        if (!delegated) {
            return action.get();
        }
        try (Scope ignored = enter(new CastContext(sponsorId, casterId))) {
            return action.get();
        }
    }

    /// Opens a scope derived from an existing spell entity, or returns `null`
    /// when the entity carries no delegated-cast context.
    public static Scope enterTrackedEntity(Entity entity) {
        CastContext context = contextOf(entity);
        // A `null` result means there is nothing to close; try-with-resources accepts a `null`
        // resource.
        return context == null ? null : enter(context);
    }

    /// Records the sponsor named by spell-spawned entities so their later AI,
    /// collisions, and summon passives retain the same ownership boundary.
    public static void trackSpawn(Entity entity) {
        CastContext active = ACTIVE_CAST.get();
        // An entity whose UUID is the sponsor's own is never tagged, so the sponsor never becomes
        // a tracked spell entity.
        if (active != null && !active.sponsorId().equals(entity.getUUID())) {
            // The persistent tags are the durable record that survives save and reload; the map
            // below is only a cache of them.
            entity.getPersistentData().putString(SPONSOR_TAG, active.sponsorId().toString());
            if (active.casterId() != null) {
                entity.getPersistentData().putString(CASTER_TAG, active.casterId().toString());
            }
            TRACKED_ENTITIES.put(entity.getUUID(), active);
            return;
        }

        // Outside an active cast, an entity tagged earlier (for example, loaded from disk) is put
        // back in the cache.
        CastContext stored = storedContext(entity);
        if (stored != null) {
            TRACKED_ENTITIES.put(entity.getUUID(), stored);
        }
    }

    /**
     * Removes only the cache entry. The persistent tags stay, so the context is read back from
     * them if the entity is seen again.
     */
    public static void forget(Entity entity) {
        TRACKED_ENTITIES.remove(entity.getUUID());
    }

    /// Returns whether an effect is rooted in a delegated cast and would harm a
    /// member of the sponsor's ally group.
    public static boolean shouldBlock(DamageSource source, LivingEntity target) {
        // Precedence is the running cast, then the direct entity, then the entity credited with
        // the damage.
        CastContext context = ACTIVE_CAST.get();
        if (context == null) {
            context = contextOf(source.getDirectEntity());
        }
        if (context == null) {
            context = contextOf(source.getEntity());
        }
        return context != null && isProtected(context.sponsorId(), target);
    }

    /// Returns whether a spell-owned source is protected from harming [target].
    ///
    /// The active cast takes precedence; otherwise the source entity's captured
    /// context is used.
    public static boolean shouldBlock(Entity source, LivingEntity target) {
        CastContext context = contextFor(source);
        return context != null && isProtected(context.sponsorId(), target);
    }

    /// Returns whether [source] may not support a protected living [target].
    ///
    /// The cast's own caster is never blocked from receiving support.
    ///
    /// @param source the current spell entity or caster
    /// @param target the entity that would receive the support effect
    /// @return `true` when the delegated scope must suppress the support effect
    public static boolean shouldBlockSupport(Entity source, LivingEntity target) {
        return shouldBlockSupport(contextFor(source), target);
    }

    /// Returns whether a support effect on [target] must be suppressed for the
    /// currently active delegated cast.
    ///
    /// @param target a living entity that would receive the support effect
    /// @return `true` when the support effect must be suppressed
    public static boolean shouldBlockSupportDuringActiveCast(LivingEntity target) {
        return shouldBlockSupport(ACTIVE_CAST.get(), target);
    }

    /// Evaluates the friendly-fire policy for an active delegated cast.
    ///
    /// Exactly one of the two entities must be the caster or an entity from the
    /// same cast, and the other must be protected by the sponsor.
    ///
    /// @param first the supposed damage source
    /// @param second the supposed damage target
    /// @return `true` when the pair counts as friendly fire
    public static boolean isFriendlyFireDuringActiveCast(Entity first, Entity second) {
        CastContext active = ACTIVE_CAST.get();
        if (active == null) {
            return false;
        }
        boolean firstIsSource = isCastSource(active, first);
        boolean secondIsSource = isCastSource(active, second);
        // Both or neither being cast sources is not friendly fire. This includes two entities of
        // the same cast hitting each other.
        if (firstIsSource == secondIsSource) {
            return false;
        }
        Entity candidate = firstIsSource ? second : first;
        return isProtected(active.sponsorId(), candidate);
    }

    public static boolean isProtectedDuringActiveCast(LivingEntity target) {
        CastContext active = ACTIVE_CAST.get();
        return active != null && isProtected(active.sponsorId(), target);
    }

    /// Returns whether [target] is the sponsor, owned by the sponsor, or
    /// summoned by the sponsor.
    public static boolean isProtected(UUID sponsorId, Entity target) {
        if (sponsorId == null || target == null) {
            return false;
        }
        // The sponsor itself always counts as protected.
        if (sponsorId.equals(target.getUUID())) {
            return true;
        }
        if (target instanceof OwnableEntity ownable) {
            Entity owner = ownable.getOwner();
            if (owner != null && sponsorId.equals(owner.getUUID())) {
                return true;
            }
        }
        // The summoner check comes last, and its result is returned directly.
        if (target instanceof IMagicSummon summon) {
            Entity summoner = summon.getSummoner();
            return summoner != null && sponsorId.equals(summoner.getUUID());
        }
        return false;
    }

    private static boolean shouldBlockSupport(CastContext context, LivingEntity target) {
        // The cast's own caster is excluded, so a delegated caster can still support itself.
        return context != null
                && !target.getUUID().equals(context.casterId())
                && isProtected(context.sponsorId(), target);
    }

    private static boolean isCastSource(CastContext active, Entity entity) {
        if (entity == null) {
            return false;
        }
        // `casterId` may be `null`, and `UUID.equals(null)` is false, so such casts match only
        // through the entity's context.
        if (entity.getUUID().equals(active.casterId())) {
            return true;
        }
        CastContext context = contextOf(entity);
        // Record equality compares sponsor and caster. Any entity with the same pair counts as the
        // same cast, and a `null` context never matches.
        return active.equals(context);
    }

    private static CastContext contextFor(Entity source) {
        CastContext active = ACTIVE_CAST.get();
        // A running cast overrides whatever context the source entity carries.
        return active == null ? contextOf(source) : active;
    }

    /**
     * Scopes restore the previous context on close, so nested scopes must close in reverse order
     * of entry.
     */
    private static Scope enter(CastContext context) {
        CastContext previous = ACTIVE_CAST.get();
        ACTIVE_CAST.set(context);
        return new Scope(previous);
    }

    private static CastContext contextOf(Entity entity) {
        if (entity == null) {
            return null;
        }

        CastContext tracked = TRACKED_ENTITIES.get(entity.getUUID());
        if (tracked != null) {
            return tracked;
        }

        // Falls back to the persistent tags and caches the result, so later lookups skip the NBT
        // read.
        CastContext stored = storedContext(entity);
        if (stored != null) {
            TRACKED_ENTITIES.put(entity.getUUID(), stored);
        }
        return stored;
    }

    private static CastContext storedContext(Entity entity) {
        // An unreadable ownership tag is treated as absent.
        if (!entity.getPersistentData().contains(SPONSOR_TAG, Tag.TAG_STRING)) {
            return null;
        }
        UUID sponsor = parseUuid(entity.getPersistentData().getString(SPONSOR_TAG));
        if (sponsor == null) {
            return null;
        }
        // A missing or malformed caster tag leaves the caster `null` but keeps the sponsor.
        UUID caster = entity.getPersistentData().contains(CASTER_TAG, Tag.TAG_STRING)
                ? parseUuid(entity.getPersistentData().getString(CASTER_TAG))
                : null;
        return new CastContext(sponsor, caster);
    }

    private static UUID parseUuid(String value) {
        try {
            return UUID.fromString(value);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    public static final class Scope implements AutoCloseable {
        private final CastContext previous;
        private boolean closed;

        private Scope(CastContext previous) {
            this.previous = previous;
        }

        @Override
        public void close() {
            // A second close is ignored, so it cannot overwrite a context set by a later scope.
            if (closed) {
                return;
            }
            closed = true;
            if (previous == null) {
                // With no outer context, the thread-local entry is removed instead of being set to
                // `null`.
                ACTIVE_CAST.remove();
            } else {
                ACTIVE_CAST.set(previous);
            }
        }
    }

    /**
     * Value equality of this record is what `isCastSource` relies on to recognise entities of the
     * same cast.
     */
    private record CastContext(UUID sponsorId, UUID casterId) {
    }
}
