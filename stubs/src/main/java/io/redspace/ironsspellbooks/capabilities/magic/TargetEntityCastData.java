// Stand-in for the spell mod's TargetEntityCastData: a targeted spell's cast data, which tells where its target is.
package io.redspace.ironsspellbooks.capabilities.magic;

import io.redspace.ironsspellbooks.api.spells.ICastData;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public abstract class TargetEntityCastData implements ICastData {
    public TargetEntityCastData(LivingEntity target) {
    }

    public abstract Vec3 getTargetPosition(ServerLevel level);
}
