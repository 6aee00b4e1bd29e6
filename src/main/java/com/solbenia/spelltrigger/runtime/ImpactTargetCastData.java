/*
 * Target cast data that keeps the given living entity as its target but reports a fixed position
 * chosen at construction.
 */
package com.solbenia.spelltrigger.runtime;

import io.redspace.ironsspellbooks.capabilities.magic.TargetEntityCastData;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

final class ImpactTargetCastData extends TargetEntityCastData {
    private final Vec3 targetPosition;

    ImpactTargetCastData(LivingEntity target, Vec3 targetPosition) {
        super(target);
        this.targetPosition = targetPosition;
    }

    @Override
    public Vec3 getTargetPosition(ServerLevel level) {
        // The level argument is ignored, so every call returns the same stored vector.
        return targetPosition;
    }
}
