package com.solbenia.spelltrigger.mixin;

import net.minecraft.world.entity.decoration.ArmorStand;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes the armor stand's private marker flag, which the mod's impact and
 * anchor markers set.
 */
@Mixin(ArmorStand.class)
public interface ArmorStandMarkerAccessor {
    @Invoker("setMarker")
    void spelltrigger$setMarker(boolean marker);
}
