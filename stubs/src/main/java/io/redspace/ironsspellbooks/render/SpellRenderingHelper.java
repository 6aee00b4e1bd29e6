// Stand-in for the spell mod's SpellRenderingHelper: the siphoning ray, drawn from the caster's eyes along its look to what it hits.
package io.redspace.ironsspellbooks.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class SpellRenderingHelper {
    private static final ResourceLocation BEAM = ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "textures/entity/ray_of_siphoning.png");
    private static final double RANGE = 12.0;

    private SpellRenderingHelper() {
    }

    private static HitResult rayHit(LivingEntity caster) {
        Vec3 eye = caster.getEyePosition();
        return caster.level().clipIncludingEntities(eye, eye.add(caster.getLookAngle().scale(RANGE)),
                candidate -> candidate != caster && candidate.isAlive());
    }

    public static LivingEntity rayTarget(LivingEntity caster) {
        return rayHit(caster) instanceof EntityHitResult hit ? (LivingEntity) hit.getEntity() : null;
    }

    public static void renderRayOfSiphoning(LivingEntity caster, PoseStack poseStack, MultiBufferSource buffers, float partialTick) {
        Vec3 eye = caster.getEyePosition();
        HitResult hit = rayHit(caster);
        Vec3 end = hit == null ? eye.add(caster.getLookAngle().scale(RANGE)) : hit.getLocation();
        float distance = (float) eye.distanceTo(end);
        Vec3 look = caster.getLookAngle();
        VertexConsumer consumer = buffers.getBuffer(RenderType.entityCutoutNoCull(BEAM));
        poseStack.pushPose();
        poseStack.translate(0.0D, caster.getEyeHeight(), 0.0D);
        for (float along : new float[] {0.0F, distance}) {
            consumer.addVertex(poseStack.last(), (float) look.x * along, (float) look.y * along, (float) look.z * along)
                    .setColor(200, 20, 20, 255).setUv(0, along).setOverlay(0).setLight(0xF000F0)
                    .setNormal(poseStack.last(), 0, 1, 0);
        }
        poseStack.popPose();
    }
}
