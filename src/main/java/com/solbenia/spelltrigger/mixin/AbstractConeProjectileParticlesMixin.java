package com.solbenia.spelltrigger.mixin;

import com.solbenia.spelltrigger.event.ProjectileSpellEvents;

import io.redspace.ironsspellbooks.entity.spells.AbstractConeProjectile;
import io.redspace.ironsspellbooks.entity.spells.cone_of_cold.ConeOfColdProjectile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * When a cone projectile is owned by a SpellTrigger magic circle anchor, the
 * owner is moved for the duration of the particle call only, so the particles
 * line up with the projectile's axis. The projectile's own position is left
 * untouched and the owner is restored afterwards.
 */
@Mixin(value = AbstractConeProjectile.class, remap = false)
public abstract class AbstractConeProjectileParticlesMixin {
    @Redirect(
            method = "tick",
            at = @At(
                    value = "INVOKE",
                    target = "Lio/redspace/ironsspellbooks/entity/spells/AbstractConeProjectile;spawnParticles()V",
                    remap = false
            ),
            remap = true
    )
    private void spelltrigger$alignParticlesToConeAxis(AbstractConeProjectile projectile) {
        Entity owner = projectile.getOwner();
        // Projectiles with any other owner, or with none, spawn particles exactly as upstream
        // does.
        if (!isSpellTriggerAnchor(owner)) {
            projectile.spawnParticles();
            return;
        }

        Vec3 ownerPosition = owner.position();
        Vec3 start = projectile.position();
        Vec3 direction = owner.getLookAngle().normalize();
        // The owner is placed back along its own look axis from the projectile. The distance is
        // 1.5 for ConeOfColdProjectile and 1.6 for every other cone.
        double travelledDistance = projectile instanceof ConeOfColdProjectile ? 1.5D : 1.6D;
        // The owner is also lowered by 90% of its eye height, so an eye height of 1.0 lowers it by
        // 0.9.
        double eyeHeight = owner.getEyeHeight() * 0.9D;
        Vec3 aligned = start.subtract(direction.scale(travelledDistance)).subtract(0.0D, eyeHeight, 0.0D);
        owner.setPos(aligned.x, aligned.y, aligned.z);
        // The finally block restores the owner even if spawnParticles throws, so the anchor is
        // never left at the aligned point.
        try {
            projectile.spawnParticles();
        } finally {
            owner.setPos(ownerPosition.x, ownerPosition.y, ownerPosition.z);
        }
    }

    private static boolean isSpellTriggerAnchor(Entity entity) {
        if (entity == null) {
            return false;
        }
        Component customName = entity.getCustomName();
        return customName != null && ProjectileSpellEvents.MAGIC_CIRCLE_RENDER_ANCHOR.equals(customName.getString());
    }
}
