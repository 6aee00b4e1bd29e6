// Stand-in for the spell mod's TargetEntityCastData: a targeted spell's target, found again by UUID, and where it is.
package io.redspace.ironsspellbooks.capabilities.magic;

import io.redspace.ironsspellbooks.api.spells.ICastData;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public abstract class TargetEntityCastData implements ICastData {
    private final UUID targetUUID;

    public TargetEntityCastData(LivingEntity target) {
        targetUUID = target == null ? null : target.getUUID();
    }

    public LivingEntity getTarget(ServerLevel level) {
        for (Entity entity : level.getEntities()) {
            if (entity instanceof LivingEntity living && entity.getUUID().equals(targetUUID)) {
                return living;
            }
        }
        return null;
    }

    public abstract Vec3 getTargetPosition(ServerLevel level);
}
