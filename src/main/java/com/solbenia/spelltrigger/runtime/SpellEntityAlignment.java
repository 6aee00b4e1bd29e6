package com.solbenia.spelltrigger.runtime;

import io.redspace.ironsspellbooks.entity.spells.AbstractMagicProjectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/// Places spell entities on a cast line without the client interpolating the
/// jump.
final class SpellEntityAlignment {
    private SpellEntityAlignment() {
    }

    /// Moves a projectile to [origin] and turns its flight, at the same speed,
    /// along [direction]; the projectile keeps the direction as its view
    /// trajectory.
    static void alignProjectile(AbstractMagicProjectile projectile, Vec3 origin, Vec3 direction,
                                boolean emitterAligned) {
        Vec3 unit = direction.normalize();
        setPosition(projectile, origin);
        projectile.setDeltaMovement(unit.scale(projectile.getDeltaMovement().length()));
        setRotation(projectile, unit);
        ProjectilePoseCarrier carrier = (ProjectilePoseCarrier) projectile;
        carrier.spelltrigger$setViewTrajectory(unit);
        carrier.spelltrigger$setEmitterAligned(emitterAligned);
    }

    /// Sets the position and the previous position together.
    static void setPosition(Entity entity, Vec3 position) {
        entity.setPos(position);
        entity.xOld = position.x;
        entity.yOld = position.y;
        entity.zOld = position.z;
    }

    /// Turns the entity to look along [direction], previous rotation included.
    static void setRotation(Entity entity, Vec3 direction) {
        // Looking along +X gives a yaw of -90 degrees; looking straight down gives a pitch of 90.
        float yaw = (float) Math.toDegrees(Math.atan2(-direction.x, direction.z));
        float pitch = (float) Math.toDegrees(-Math.atan2(direction.y, Math.sqrt(direction.x * direction.x + direction.z * direction.z)));
        entity.setYRot(yaw);
        entity.setXRot(pitch);
        entity.yRotO = yaw;
        entity.xRotO = pitch;
    }
}
