/*
 * Gives every Iron's Spells magic projectile a stored view direction and an emitter-aligned flag,
 * exposed through ProjectilePoseCarrier. Both values travel in the spawn packet, so the client
 * copy matches the server. The direction is reported only while an impact pose is locked. A block
 * hit sets that lock at the end of onHit, and the start of the next tick clears it. The read side
 * must consume exactly the fields the write side produces, in the same order.
 */
package com.solbenia.spelltrigger.mixin;

import com.solbenia.spelltrigger.runtime.ProjectilePoseCarrier;

import io.redspace.ironsspellbooks.entity.spells.AbstractMagicProjectile;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = AbstractMagicProjectile.class, remap = false)
public abstract class AbstractMagicProjectilePoseMixin implements ProjectilePoseCarrier {
    /**
     * True only when a non-negligible direction was supplied. It gates both the packet payload and
     * the impact lock.
     */
    @Unique
    private boolean spelltrigger$hasViewTrajectory;
    @Unique
    private Vec3 spelltrigger$viewTrajectory = Vec3.ZERO;
    @Unique
    private boolean spelltrigger$impactPoseLocked;
    @Unique
    private boolean spelltrigger$emitterAligned;

    @Override
    public void spelltrigger$setViewTrajectory(Vec3 direction) {
        // A null vector, or one whose squared length is under 1e-7, resets to the "no trajectory"
        // state, so normalize is only applied to a usable vector.
        if (direction == null || direction.lengthSqr() < 1.0E-7D) {
            spelltrigger$hasViewTrajectory = false;
            spelltrigger$viewTrajectory = Vec3.ZERO;
            return;
        }
        spelltrigger$hasViewTrajectory = true;
        spelltrigger$viewTrajectory = direction.normalize();
    }

    @Override
    public Vec3 spelltrigger$getLockedViewTrajectory() {
        // Returns ZERO unless a trajectory is stored and the impact lock is set, so callers can
        // read ZERO as "not locked".
        return spelltrigger$hasViewTrajectory && spelltrigger$impactPoseLocked
                ? spelltrigger$viewTrajectory
                : Vec3.ZERO;
    }

    @Override
    public void spelltrigger$setEmitterAligned(boolean emitterAligned) {
        spelltrigger$emitterAligned = emitterAligned;
    }

    @Override
    public boolean spelltrigger$isEmitterAligned() {
        return spelltrigger$emitterAligned;
    }

    @Inject(method = "writeSpawnData", at = @At("TAIL"), remap = false)
    private void spelltrigger$writeViewTrajectory(RegistryFriendlyByteBuf buffer, CallbackInfo callback) {
        // Wire layout: a presence boolean, then three doubles only when that flag is true, then
        // the emitter-aligned boolean. readViewTrajectory depends on this exact order.
        buffer.writeBoolean(spelltrigger$hasViewTrajectory);
        if (spelltrigger$hasViewTrajectory) {
            buffer.writeDouble(spelltrigger$viewTrajectory.x);
            buffer.writeDouble(spelltrigger$viewTrajectory.y);
            buffer.writeDouble(spelltrigger$viewTrajectory.z);
        }
        buffer.writeBoolean(spelltrigger$emitterAligned);
    }

    @Inject(method = "readSpawnData", at = @At("TAIL"), remap = false)
    private void spelltrigger$readViewTrajectory(RegistryFriendlyByteBuf buffer, CallbackInfo callback) {
        if (!buffer.readBoolean()) {
            // Passing ZERO goes through the setter's reset path, which clears any direction held
            // before.
            spelltrigger$setViewTrajectory(Vec3.ZERO);
        } else {
            spelltrigger$setViewTrajectory(new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()));
        }
        spelltrigger$setEmitterAligned(buffer.readBoolean());
    }

    @Inject(method = "tick", at = @At("HEAD"), remap = false)
    private void spelltrigger$releaseImpactPose(CallbackInfo callback) {
        // Runs at the head of tick, so a lock set by onHit lasts only until the next tick begins.
        spelltrigger$impactPoseLocked = false;
    }

    @Inject(method = "onHit(Lnet/minecraft/world/phys/HitResult;)V", at = @At("TAIL"), remap = false)
    private void spelltrigger$lockImpactPose(HitResult hitResult, CallbackInfo callback) {
        AbstractMagicProjectile projectile = (AbstractMagicProjectile) (Object) this;
        // The lock needs four things: a stored direction, a projectile still present after onHit,
        // a block hit, and a projectile that collides with blocks. Entity hits and missed hits
        // never lock.
        if (spelltrigger$hasViewTrajectory
                && !projectile.isRemoved()
                && hitResult.getType() == HitResult.Type.BLOCK
                && projectile.collidesWithBlocks()) {
            spelltrigger$impactPoseLocked = true;
        }
    }
}
