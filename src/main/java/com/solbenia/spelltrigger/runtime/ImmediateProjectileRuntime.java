/*
 * While run executes an operation, the given impact context is held per thread, and onEntityJoin
 * re-aims any magic projectile that joins in that window so it starts at the context's launch
 * origin and travels along its trajectory direction. Entities joining outside run, or that are not
 * magic projectiles, are left alone.
 */
package com.solbenia.spelltrigger.runtime;

import io.redspace.ironsspellbooks.entity.spells.AbstractMagicProjectile;

import net.minecraft.world.entity.Entity;

/// Aligns projectiles spawned during an immediate impact cast to the recorded
/// trajectory, while the cast is running.
final class ImmediateProjectileRuntime {
    /**
     * Static, so every instance reads and writes the same per-thread context.
     */
    private static final ThreadLocal<ImpactContext> ACTIVE = new ThreadLocal<>();

    boolean isActive() {
        return ACTIVE.get() != null;
    }

    void run(ImpactContext context, Runnable operation) {
        ImpactContext previous = ACTIVE.get();
        ACTIVE.set(context);
        try {
            operation.run();
        } finally {
            // A nested run restores the outer context, while an outermost run clears the entry
            // entirely, even when the operation throws.
            if (previous == null) {
                ACTIVE.remove();
            } else {
                ACTIVE.set(previous);
            }
        }
    }

    void onEntityJoin(Entity entity) {
        ImpactContext context = ACTIVE.get();
        if (context == null || !(entity instanceof AbstractMagicProjectile projectile)) {
            return;
        }

        SpellEntityAlignment.alignProjectile(projectile,
                context.projectileLaunchOrigin(),
                context.projectileTrajectoryDirection(),
                false);
    }
}
