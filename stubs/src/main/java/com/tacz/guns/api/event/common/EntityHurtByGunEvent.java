// Stand-in for the gun mod's EntityHurtByGunEvent: Pre is posted when a bullet hits an entity, before it is hurt.
package com.tacz.guns.api.event.common;

import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;

public abstract class EntityHurtByGunEvent extends Event {
    private final Entity bullet;
    private final Entity hurtEntity;

    protected EntityHurtByGunEvent(Entity bullet, Entity hurtEntity) {
        this.bullet = bullet;
        this.hurtEntity = hurtEntity;
    }

    public Entity getBullet() {
        return bullet;
    }

    public Entity getHurtEntity() {
        return hurtEntity;
    }

    public static class Pre extends EntityHurtByGunEvent {
        public Pre(Entity bullet, Entity hurtEntity) {
            super(bullet, hurtEntity);
        }
    }
}
