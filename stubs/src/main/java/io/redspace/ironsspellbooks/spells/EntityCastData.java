// Stand-in for the spell mod's EntityCastData: cast data naming the entity a continuous spell keeps alive.
package io.redspace.ironsspellbooks.spells;

import io.redspace.ironsspellbooks.api.spells.ICastData;

import net.minecraft.world.entity.Entity;

public class EntityCastData implements ICastData {
    private final Entity castingEntity;

    public EntityCastData(Entity castingEntity) {
        this.castingEntity = castingEntity;
    }

    public Entity getCastingEntity() {
        return castingEntity;
    }
}
