package com.solbenia.spelltrigger.runtime;

import net.minecraft.world.phys.Vec3;

/// The line a gun shot was fired along: where it started and its unit
/// direction.
record AimTrajectory(Vec3 origin, Vec3 direction) {
    /// How far behind the impact, along the shot line, a projectile spell
    /// starts; `ImpactContext` falls back to it without a trajectory.
    static final double LAUNCH_BACKOFF = 3.25;

    AimTrajectory {
        direction = direction.normalize();
    }

    /// Returns the point [LAUNCH_BACKOFF] blocks back from the impact along the
    /// shot direction, so its line passes through the impact; it backs off no
    /// further than the muzzle's distance along the direction.
    Vec3 launchOrigin(Vec3 impactPoint) {
        // A shot from (0, 65, 0) along +X that hits at (10, 64, 0) starts the spell at (6.75, 64, 0).
        double along = impactPoint.subtract(origin).dot(direction);
        return impactPoint.subtract(direction.scale(Math.max(0.0, Math.min(LAUNCH_BACKOFF, along))));
    }
}
