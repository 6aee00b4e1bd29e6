// Stand-in for the gun mod's IGunOperator: makes a living entity fire the gun in its main hand.
package com.tacz.guns.api.entity;

import com.tacz.guns.api.event.common.GunFireEvent;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.entity.EntityKineticBullet;

import java.util.function.Supplier;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;

public interface IGunOperator {
    ShootResult shoot(Supplier<Float> pitch, Supplier<Float> yaw);

    static IGunOperator fromLivingEntity(LivingEntity shooter) {
        // Fires at once and spawns one bullet per call, unlike the gun mod's shoot, which also
        // checks draw state, cooldown and ammo.
        return (pitch, yaw) -> {
            ItemStack gun = shooter.getMainHandItem();
            if (IGun.getIGunOrNull(gun) == null) {
                return ShootResult.NOT_GUN;
            }
            shooter.setXRot(pitch.get());
            shooter.setYRot(yaw.get());
            if (NeoForge.EVENT_BUS.post(new GunFireEvent(shooter, gun)).isCanceled()) {
                return ShootResult.FORGE_EVENT_CANCEL;
            }
            EntityKineticBullet bullet = new EntityKineticBullet(shooter.level());
            bullet.setOwner(shooter);
            bullet.setPos(shooter.getEyePosition());
            bullet.setDeltaMovement(shooter.getLookAngle().scale(4.0));
            shooter.level().addFreshEntity(bullet);
            return ShootResult.SUCCESS;
        };
    }
}
