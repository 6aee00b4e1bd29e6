// Stand-in for the gun mod's bullet: flies along its motion and, on its first hit, reports it and is discarded.
package com.tacz.guns.entity;

import com.tacz.guns.api.event.common.EntityHurtByGunEvent;
import com.tacz.guns.api.event.server.AmmoHitBlockEvent;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;

public class EntityKineticBullet extends Projectile {
    /**
     * Fixed damage in this stub; the gun mod takes bullet damage from the gun's data.
     */
    private static final float DAMAGE = 4.0F;

    public EntityKineticBullet(Level level) {
        super(level, 0.1F);
    }

    @Override
    public void tick() {
        // Straight flight with no gravity or drag, unlike the gun mod's bullet, which applies
        // both.
        Vec3 next = position().add(getDeltaMovement());
        if (level().isClientSide()) {
            setPos(next);
            return;
        }
        HitResult hit = findHit(position(), next);
        if (hit == null) {
            setPos(next);
            if (tickCount > 40) {
                discard();
            }
            return;
        }
        setPos(hit.getLocation());
        LivingEntity shooter = getOwner() instanceof LivingEntity living ? living : null;
        if (hit instanceof EntityHitResult entityHit && entityHit.getEntity() instanceof LivingEntity target) {
            NeoForge.EVENT_BUS.post(new EntityHurtByGunEvent.Pre(this, target));
            target.hurt(new DamageSource("bullet", this, shooter), DAMAGE);
        } else if (hit instanceof BlockHitResult blockHit) {
            NeoForge.EVENT_BUS.post(new AmmoHitBlockEvent(level(), blockHit, this));
        }
        discard();
    }
}
