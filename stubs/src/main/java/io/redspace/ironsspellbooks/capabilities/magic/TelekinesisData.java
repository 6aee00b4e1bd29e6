// Stand-in for the spell mod's TelekinesisData: the entity held by telekinesis, its distance and pull strength.
package io.redspace.ironsspellbooks.capabilities.magic;

import io.redspace.ironsspellbooks.api.spells.ICastData;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class TelekinesisData implements ICastData {
    private final float distance;
    private final int targetId;
    private final int strength;

    public TelekinesisData(float distance, LivingEntity target, int strength) {
        this.distance = distance;
        this.targetId = target.getId();
        this.strength = strength;
    }

    public float getDistance() {
        return distance;
    }

    public int getStrength() {
        return strength;
    }

    public Entity getTarget(ServerLevel level) {
        return level.getEntity(targetId);
    }
}
