/*
 * Two injections on ElectrocuteRenderer.render work as a pair. At HEAD, the pose stack is shifted
 * from the projectile's interpolated position to its owner's interpolated position, lowered by a
 * fixed anchor offset. The renderer's own translate call is then replaced with a zero translation
 * for the same projectiles. A projectile qualifies when it carries the Black Cube emitter name, or
 * when its owner carries the magic circle anchor name. Both injections use the same test, so the
 * added shift and the removed translation always apply to the same projectiles.
 */
package com.solbenia.spelltrigger.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.solbenia.spelltrigger.effect.MagicCircleGeometry;
import com.solbenia.spelltrigger.event.ProjectileSpellEvents;

import io.redspace.ironsspellbooks.entity.spells.electrocute.ElectrocuteProjectile;
import io.redspace.ironsspellbooks.entity.spells.electrocute.ElectrocuteRenderer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Moves the render origin of Black Cube {@link ElectrocuteProjectile}s to their
 * owner's interpolated position. Only rendering is affected; the projectile's
 * movement and collision are unchanged, and other electrocute projectiles
 * render as before.
 */
@Mixin(value = ElectrocuteRenderer.class, remap = false)
public abstract class ElectrocuteRendererOriginMixin {
    @Inject(
            method = "render(Lio/redspace/ironsspellbooks/entity/spells/electrocute/ElectrocuteProjectile;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
            at = @At("HEAD"),
            remap = false
    )
    private void spelltrigger$lockRenderOriginToBlackCube(
            ElectrocuteProjectile projectile,
            float entityYaw,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource buffers,
            int packedLight,
            CallbackInfo callback
    ) {
        Entity owner = projectile.getOwner();
        // A projectile with no owner can still qualify through its own marker name, so the owner
        // must also be checked for null before its positions are read.
        if (!isBlackCubeEmitter(projectile, owner) || owner == null) {
            return;
        }

        // The entity render dispatcher has already placed the pose stack at the projectile's
        // interpolated position, so translating by origin minus projectile moves drawing to the
        // owner origin. For example, at partialTick 0.5, an owner moving from x=10 to x=12 gives
        // originX 11. With the projectile at x=15 in both ticks, the x shift is -4.
        double projectileX = Mth.lerp(partialTick, projectile.xOld, projectile.getX());
        double projectileY = Mth.lerp(partialTick, projectile.yOld, projectile.getY());
        double projectileZ = Mth.lerp(partialTick, projectile.zOld, projectile.getZ());
        double originX = Mth.lerp(partialTick, owner.xOld, owner.getX());
        // The origin sits 0.8 blocks below the owner's position.
        double originY = Mth.lerp(partialTick, owner.yOld, owner.getY()) - MagicCircleGeometry.CONE_ANCHOR_WORLD_Y_OFFSET;
        double originZ = Mth.lerp(partialTick, owner.zOld, owner.getZ());
        poseStack.translate(originX - projectileX, originY - projectileY, originZ - projectileZ);
    }

    /**
     * Drops the renderer's own translation for Black Cube projectiles, whose
     * origin is already set at HEAD. Other electrocute projectiles keep the
     * upstream translation.
     */
    @Redirect(
            method = "render(Lio/redspace/ironsspellbooks/entity/spells/electrocute/ElectrocuteProjectile;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/mojang/blaze3d/vertex/PoseStack;translate(DDD)V",
                    remap = true
            ),
            remap = false
    )
    private void spelltrigger$removeNativeWorldHeightOffset(
            PoseStack poseStack,
            double upstreamX,
            double upstreamY,
            double upstreamZ,
            ElectrocuteProjectile projectile,
            float entityYaw,
            float partialTick,
            PoseStack unusedPoseStack,
            MultiBufferSource buffers,
            int packedLight
    ) {
        // Runs for each PoseStack.translate(DDD) call inside render. Projectiles that do not
        // qualify pass the upstream arguments through unchanged.
        boolean blackCubeEmitter = isBlackCubeEmitter(projectile, projectile.getOwner());
        poseStack.translate(
                blackCubeEmitter ? 0.0D : upstreamX,
                blackCubeEmitter ? 0.0D : upstreamY,
                blackCubeEmitter ? 0.0D : upstreamZ
        );
    }

    private static boolean isBlackCubeEmitter(ElectrocuteProjectile projectile, Entity owner) {
        return hasMarker(projectile, ProjectileSpellEvents.BLACK_CUBE_EMITTER_ENTITY)
                || hasMarker(owner, ProjectileSpellEvents.MAGIC_CIRCLE_RENDER_ANCHOR);
    }

    /**
     * Null entities and unnamed entities never match. The marker is compared with the plain string
     * of the custom name.
     */
    private static boolean hasMarker(Entity entity, String expectedName) {
        if (entity == null) {
            return false;
        }
        Component customName = entity.getCustomName();
        return customName != null && expectedName.equals(customName.getString());
    }

}
