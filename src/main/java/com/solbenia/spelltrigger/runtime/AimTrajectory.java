package com.solbenia.spelltrigger.runtime;

import net.minecraft.world.phys.Vec3;

/// The line a gun shot was fired along: where it started and its unit
/// direction.
record AimTrajectory(Vec3 origin, Vec3 direction) {
    /// How far behind the impact, along the shot line, a projectile spell
    /// starts; the same distance `ImpactContext` falls back to without a
    /// trajectory.
    private static final double LAUNCH_BACKOFF = 3.25;

    AimTrajectory {
        direction = direction.normalize();
    }

    /// Returns the point on the shot line [LAUNCH_BACKOFF] blocks before the
    /// impact's projection onto the line, never behind the muzzle.
    Vec3 launchOrigin(Vec3 impactPoint) {
        // A shot from (0, 65, 0) along +X that hits at (10, 64, 0) starts the spell at (6.75, 65, 0).
        double along = impactPoint.subtract(origin).dot(direction);
        return origin.add(direction.scale(Math.max(0.0, along - LAUNCH_BACKOFF)));
    }
}
