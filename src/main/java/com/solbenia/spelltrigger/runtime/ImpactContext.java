package com.solbenia.spelltrigger.runtime;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/// Geometry captured from a block or entity impact.
///
/// The value snapshots where the magazine projectile struck and which direction
/// it traveled. For entity impacts the followed target is kept so the impact
/// point moves with it.
record ImpactContext(
        Vec3 impactPoint,
        Vec3 surfaceNormal,
        Vec3 projectileDirection,
        LivingEntity followTarget,
        Vec3 followOffset,
        AimTrajectory aimTrajectory) {

    /// Offset of the target proxy anchor from the impact point along the
    /// surface normal.
    private static final double TARGET_PROXY_EPSILON = 0.01;
    /// Minimum distance of a continuous-cast source from its target point.
    private static final double CONTINUOUS_CIRCLE_DISTANCE = 5.0;
    /// Clearance above a living target's top for a continuous-cast source.
    private static final double CONTINUOUS_TOP_CLEARANCE = 1.5;

    /**
     * Zero-length or `null` vectors fall back to up (normal) and down (direction). This lets the
     * accessors return the fields unnormalized.
     */
    ImpactContext {
        surfaceNormal = normalizedOr(surfaceNormal, new Vec3(0, 1, 0));
        projectileDirection = normalizedOr(projectileDirection, new Vec3(0, -1, 0));
    }

    static ImpactContext forBlock(BlockHitResult hit, Entity bullet, LivingEntity shooter, AimTrajectory aimTrajectory) {
        // A block face gives an axis-aligned unit normal; the top face is (0, 1, 0).
        Vec3 normal = new Vec3(hit.getDirection().getStepX(),
                hit.getDirection().getStepY(),
                hit.getDirection().getStepZ());
        return new ImpactContext(hit.getLocation(), normal, normalizedProjectileDirection(bullet, shooter), null, Vec3.ZERO, aimTrajectory);
    }

    static ImpactContext forEntity(LivingEntity target, Vec3 exactImpactPoint,
                                   Entity bullet, LivingEntity shooter,
                                   AimTrajectory aimTrajectory) {
        // Without an exact hit point, the target's bounding-box center is used.
        Vec3 point = exactImpactPoint == null ? target.getBoundingBox().getCenter() : exactImpactPoint;
        Vec3 direction = normalizedProjectileDirection(bullet, shooter);
        // For entity hits the normal is the reversed travel direction. Travel (1, 0, 0) gives a
        // normal of (-1, 0, 0).
        return new ImpactContext(point, direction.scale(-1.0), direction, target,
                point.subtract(target.position()), aimTrajectory);
    }

    /// The exact captured position for non-living targets, or the current target
    /// position plus the captured impact point's offset for living targets.
    Vec3 currentImpactPoint() {
        return followTarget == null ? impactPoint : followTarget.position().add(followOffset);
    }

    /// Returns the current impact point nudged slightly along the surface
    /// normal, used for marker and proxy placement.
    Vec3 targetProxyAnchor() {
        // A hit on a top face at y = 64 gives an anchor at y = 64.01.
        return currentImpactPoint().add(normalizedSurfaceNormal().scale(TARGET_PROXY_EPSILON));
    }

    /// Returns the firing direction for projectile-based impact casts: the
    /// recorded [#aimTrajectory] when present, otherwise the impact direction.
    Vec3 projectileTrajectoryDirection() {
        return aimTrajectory == null ? impactCastDirection() : aimTrajectory.direction();
    }

    /// Returns the source point whose recorded direction passes through the
    /// impact point and where shapes, summons, and projectiles should originate.
    Vec3 projectileLaunchOrigin() {
        if (aimTrajectory == null) {
            // Without a trajectory, the origin sits 3.25 blocks back along travel. Impact (10, 64,
            // 0) with direction (1, 0, 0) gives (6.75, 64, 0).
            return currentImpactPoint().subtract(impactCastDirection().scale(AimTrajectory.LAUNCH_BACKOFF));
        }
        return aimTrajectory.launchOrigin(currentImpactPoint());
    }

    /// Returns the point that a persistent continuous effect follows: the
    /// living target's body center, or the impact point.
    Vec3 continuousTargetPoint() {
        return followTarget == null ? currentImpactPoint() : followTarget.getBoundingBox().getCenter();
    }

    /// Returns the continuous-effect source. Non-living impacts are offset five
    /// blocks along the surface normal; living targets get a point straight
    /// above their center, at least five blocks up and clear of their top.
    Vec3 continuousOrigin() {
        Vec3 target = continuousTargetPoint();
        if (followTarget == null) {
            return target.add(normalizedSurfaceNormal().scale(CONTINUOUS_CIRCLE_DISTANCE));
        }

        // A 1.8-tall target needs 0.9 + 1.5 = 2.4, so the 5.0 minimum wins. A 10-tall target gets
        // 5 + 1.5 = 6.5.
        double halfHeight = followTarget.getBoundingBox().getYsize() * 0.5;
        double rise = Math.max(CONTINUOUS_CIRCLE_DISTANCE, halfHeight + CONTINUOUS_TOP_CLEARANCE);
        return target.add(0.0, rise, 0.0);
    }

    /// Returns the direction from [origin] toward the continuous target point,
    /// or straight down when they coincide.
    Vec3 continuousDirection(Vec3 origin) {
        // If origin and target coincide, the difference has zero length, so the direction falls
        // back to straight down.
        return normalizedOr(continuousTargetPoint().subtract(origin), new Vec3(0, -1, 0));
    }

    Vec3 impactCastDirection() {
        return projectileDirection;
    }

    Vec3 normalizedSurfaceNormal() {
        return surfaceNormal;
    }

    boolean targetLost() {
        // Only followed targets can be lost; block impacts never report a lost target.
        return followTarget != null && (followTarget.isRemoved() || followTarget.isDeadOrDying());
    }

    /// Captures the bullet's travel direction, falling back to the shooter's
    /// look only when the projectile has no velocity yet.
    private static Vec3 normalizedProjectileDirection(Entity bullet, LivingEntity shooter) {
        Vec3 movement = bullet.getDeltaMovement();
        // A squared length below 1.0E-7 is a speed under about 3.2E-4 per tick, treated as not
        // moving.
        if (movement == null || movement.lengthSqr() < 1.0E-7) {
            movement = shooter.getLookAngle();
        }
        return normalizedOr(movement, new Vec3(0, -1, 0));
    }

    private static Vec3 normalizedOr(Vec3 vector, Vec3 fallback) {
        return vector == null || vector.lengthSqr() < 1.0E-7 ? fallback : vector.normalize();
    }
}
