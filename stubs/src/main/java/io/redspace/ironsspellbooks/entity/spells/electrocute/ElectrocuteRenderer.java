// Stand-in for the spell mod's electrocute renderer: draws the beam from a point above the projectile along its look.
package io.redspace.ironsspellbooks.entity.spells.electrocute;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public class ElectrocuteRenderer {
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "textures/entity/electric_beams/beam.png");

    public void render(ElectrocuteProjectile projectile, float yaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffers, int light) {
        poseStack.pushPose();
        poseStack.translate(0.0D, 1.2D, 0.0D);
        VertexConsumer consumer = buffers.getBuffer(RenderType.entityCutoutNoCull(TEXTURE));
        Vec3 direction = projectile.getLookAngle();
        for (int i = 0; i <= 6; i++) {
            consumer.addVertex(poseStack.last(), (float) direction.x * i, (float) direction.y * i, (float) direction.z * i)
                    .setColor(180, 220, 255, 255).setUv(0, 0).setOverlay(0).setLight(light)
                    .setNormal(poseStack.last(), 0, 1, 0);
        }
        poseStack.popPose();
    }
}
