// Stand-in for the gun mod's GunFireEvent: posted when a shooter fires a gun; cancelling stops the shot.
package com.tacz.guns.api.event.common;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class GunFireEvent extends Event implements ICancellableEvent {
    private final LivingEntity shooter;
    private final ItemStack gunItemStack;

    public GunFireEvent(LivingEntity shooter, ItemStack gunItemStack) {
        this.shooter = shooter;
        this.gunItemStack = gunItemStack;
    }

    public LivingEntity getShooter() {
        return shooter;
    }

    public ItemStack getGunItemStack() {
        return gunItemStack;
    }
}
