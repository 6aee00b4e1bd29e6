package com.solbenia.spelltrigger.runtime;

import net.minecraft.world.phys.Vec3;

/// Pose state that the projectile mixin adds to every magic projectile: the
/// view trajectory an impact cast gave it, and whether it was aligned to a
/// magic circle's emitter.
public interface ProjectilePoseCarrier {
    void spelltrigger$setViewTrajectory(Vec3 direction);

    Vec3 spelltrigger$getLockedViewTrajectory();

    void spelltrigger$setEmitterAligned(boolean emitterAligned);

    boolean spelltrigger$isEmitterAligned();
}
