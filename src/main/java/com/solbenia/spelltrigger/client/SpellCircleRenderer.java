/*
 * Draws a layered, spinning magic circle and optionally a siphoning ray on the client, on armor
 * stands whose custom name equals one of the anchor strings in ProjectileSpellEvents. After each
 * living entity renders, afterLivingRender filters for those names and asks markerPreference
 * whether this stand or an overlapping stand with the same facing should draw each part. It then
 * scales three textured layers by entrance or exit easing and emits them through
 * renderLayeredMagicCircle, spawning particles through MagicCircleParticles. The class keeps no
 * mutable state; all animation is derived from the stand's tickCount plus the partial tick.
 */
package com.solbenia.spelltrigger.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.solbenia.spelltrigger.SpellTrigger;
import com.solbenia.spelltrigger.effect.MagicCircleGeometry;
import com.solbenia.spelltrigger.effect.MagicCircleParticles;
import com.solbenia.spelltrigger.event.ProjectileSpellEvents;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLivingEvent;

import org.joml.Vector3f;

@EventBusSubscriber(modid = SpellTrigger.MOD_ID, value = Dist.CLIENT)
public final class SpellCircleRenderer {
    private static final ResourceLocation MAGIC_CIRCLE_OUTER =
            ResourceLocation.fromNamespaceAndPath(SpellTrigger.MOD_ID, "textures/effect/magic_circle_outer.png");
    private static final ResourceLocation MAGIC_CIRCLE_MIDDLE =
            ResourceLocation.fromNamespaceAndPath(SpellTrigger.MOD_ID, "textures/effect/magic_circle_middle.png");
    private static final ResourceLocation MAGIC_CIRCLE_INNER =
            ResourceLocation.fromNamespaceAndPath(SpellTrigger.MOD_ID, "textures/effect/magic_circle_inner.png");
    private static final ResourceLocation MIDDLE_BLACK_MASK =
            ResourceLocation.fromNamespaceAndPath(SpellTrigger.MOD_ID, "textures/effect/magic_circle_black_mask.png");
    /**
     * Sizes are full edge lengths, in blocks, of square quads that are halved around the centre
     * when drawn. Heights are offsets along the circle's local Y axis, which points opposite the
     * cast direction after orientation.
     */
    private static final float OUTER_SIZE = 5.2F;
    private static final float MIDDLE_SIZE = 3.55F;
    private static final float INNER_SIZE = 2.1F;
    private static final float BLACK_MASK_SIZE = 0.43F;
    private static final float BLACK_MASK_THICKNESS = 0.43F;
    private static final float OUTER_HEIGHT = 0.55F;
    private static final float MIDDLE_HEIGHT = 0.0F;
    private static final float INNER_HEIGHT = -0.44F;
    private static final float BLACK_MASK_HEIGHT = 0.0F;
    /**
     * Unit vector (1,0,1)/√2 in the local XZ plane, used to tumble the black mask cube on a
     * diagonal.
     */
    private static final Axis BLACK_MASK_DIAGONAL_AXIS =
            Axis.of(new Vector3f(1.0F, 0.0F, 1.0F).normalize());
    /**
     * Each layer grows over 6 ticks; with the 2 and 4 tick delays below, the inner layer reaches
     * full size at tick 10.
     */
    private static final float ENTER_LAYER_DURATION_TICKS = 6.0F;
    // Staggered entry delays for the middle and inner layers.
    private static final float ENTER_MIDDLE_DELAY_TICKS = 2.0F;
    private static final float ENTER_INNER_DELAY_TICKS = 4.0F;
    /**
     * Fade markers shrink from their own tick 0 to nothing by tick 10, after which neither
     * particles nor layers are emitted.
     */
    private static final float EXIT_DURATION_TICKS = 10.0F;
    /**
     * Two markers merge when their visual origins lie within 0.5 blocks (0.25 squared) and their
     * look vectors differ by at most about 8 degrees (acos 0.99). The 1.5 radius only bounds the
     * entity query; the exact test uses visual origins.
     */
    private static final double MERGE_DISTANCE_SQR = 0.25D;
    private static final double MERGE_DIRECTION_DOT = 0.99D;
    private static final double MERGE_SEARCH_RADIUS = 1.5D;

    private SpellCircleRenderer() {
    }

    @SubscribeEvent
    public static void afterLivingRender(RenderLivingEvent.Post<?, ?> event) {
        LivingEntity entity = event.getEntity();
        // Only armor stands act as anchors; the pattern variable supplies the typed stand to the
        // particle and preference calls.
        if (!(entity instanceof ArmorStand markerEntity)) {
            return;
        }

        Component customName = entity.getCustomName();
        if (customName == null) {
            return;
        }

        // The flattened name text must match one of the four anchor constants exactly.
        String marker = customName.getString();
        boolean rayMarker = ProjectileSpellEvents.RAY_SIPHON_RENDER_ANCHOR.equals(marker);
        boolean fadeCircle = ProjectileSpellEvents.MAGIC_CIRCLE_FADE_RENDER_ANCHOR.equals(marker);
        boolean fadeRay = ProjectileSpellEvents.RAY_SIPHON_FADE_RENDER_ANCHOR.equals(marker);
        boolean fadeMarker = fadeCircle || fadeRay;
        boolean accepted = rayMarker
                || fadeMarker
                || ProjectileSpellEvents.MAGIC_CIRCLE_RENDER_ANCHOR.equals(marker);
        if (!accepted) {
            return;
        }

        float partialTicks = event.getPartialTick();
        MarkerPreference preference = markerPreference(markerEntity, marker);
        // Even an accepted marker may skip the circle when an overlapping marker outranks it.
        if (preference.circle()) {
            float renderTick = entity.tickCount + partialTicks;
            // Fade example: renderTick 5 gives progress 0.5, smoothstep 0.5, so fadeScale is 0.5.
            float fadeScale = fadeMarker ? exitScale(renderTick) : 1.0F;
            // Particles are requested every time this stand renders, so spawning is tied to
            // rendering rather than to game ticks.
            if (fadeScale > 0.0F) {
                if (fadeMarker) {
                    MagicCircleParticles.spawnFade(markerEntity, fadeScale);
                } else {
                    MagicCircleParticles.spawnActive(markerEntity);
                }
                float outerScale = fadeScale;
                float middleScale = fadeScale;
                float innerScale = fadeScale;
                // Live markers ease in one layer after another, while fade markers skip the
                // entrance and shrink uniformly. Example at renderTick 4: outer progress 0.667
                // gives 0.741, middle progress 0.333 gives 0.259, and inner progress clamps to 0.
                if (!fadeMarker) {
                    outerScale *= entranceScale(renderTick, 0.0F);
                    middleScale *= entranceScale(renderTick, ENTER_MIDDLE_DELAY_TICKS);
                    innerScale *= entranceScale(renderTick, ENTER_INNER_DELAY_TICKS);
                }
                // Ray layouts keep the circle at the stand's position; the other layouts are
                // shifted down by CONE_ANCHOR_WORLD_Y_OFFSET.
                boolean rayLayout = rayMarker || fadeRay;
                renderLayeredMagicCircle(entity, event.getPoseStack(), event.getMultiBufferSource(),
                        renderTick, rayLayout, outerScale, middleScale, innerScale);
            }
        }

        // Only the live ray marker draws the ray, never its fade variant, and only when no
        // overlapping ray marker outranks it.
        if (rayMarker && preference.ray()) {
            SiphoningRayLengthFix.render(entity, event.getPoseStack(), event.getMultiBufferSource(), partialTicks);
        }
    }

    // Decides whether this marker draws the circle and the ray, yielding to overlapping
    // markers facing the same way that have a higher priority or, on a tie, a lower entity id.
    private static MarkerPreference markerPreference(ArmorStand marker, String markerName) {
        Vec3 position = visualOrigin(marker, markerName);
        Vec3 direction = marker.getLookAngle().normalize();
        // A negative priority means this marker never draws that part: the circle uses 2 for live
        // names and 1 for fade names, and the ray uses 1 only for the live ray name.
        int circlePriority = markerPriority(markerName, false);
        int rayPriority = markerPriority(markerName, true);
        boolean circle = circlePriority >= 0;
        boolean ray = rayPriority >= 0;
        AABB searchBox = new AABB(position, position).inflate(MERGE_SEARCH_RADIUS);

        for (ArmorStand other : marker.level().getEntitiesOfClass(
                ArmorStand.class,
                searchBox,
                candidate -> candidate != marker)) {
            Component otherNameComponent = other.getCustomName();
            if (otherNameComponent == null) {
                continue;
            }

            String otherMarker = otherNameComponent.getString();
            Vec3 otherPosition = visualOrigin(other, otherMarker);
            // Each marker is compared at its own visual origin, so a ray marker and a circle
            // marker whose stands sit at different heights can still merge when their drawn
            // circles coincide.
            if (otherPosition.distanceToSqr(position) > MERGE_DISTANCE_SQR) {
                continue;
            }

            Vec3 otherDirection = other.getLookAngle().normalize();
            if (otherDirection.dot(direction) < MERGE_DIRECTION_DOT) {
                continue;
            }

            int otherCirclePriority = markerPriority(otherMarker, false);
            // Example: a live circle marker (priority 2) overlapping a fading one (priority 1)
            // keeps its circle, while the fading one drops its own.
            if (circle && outranks(otherCirclePriority, circlePriority, other, marker)) {
                circle = false;
            }

            int otherRayPriority = markerPriority(otherMarker, true);
            if (ray && outranks(otherRayPriority, rayPriority, other, marker)) {
                ray = false;
            }

            // Once both parts are given up, no further candidate can change the result.
            if (!circle && !ray) {
                break;
            }
        }

        return new MarkerPreference(circle, ray);
    }

    /**
     * A higher priority wins, and on an equal non-negative priority the lower entity id wins, so
     * exactly one of two equal markers keeps the part.
     */
    private static boolean outranks(int otherPriority, int myPriority,
            ArmorStand other, ArmorStand marker) {
        return otherPriority > myPriority
                || (otherPriority == myPriority
                && otherPriority >= 0
                && other.getId() < marker.getId());
    }

    private static int markerPriority(String markerName, boolean rayLayer) {
        if (rayLayer) {
            return ProjectileSpellEvents.RAY_SIPHON_RENDER_ANCHOR.equals(markerName) ? 1 : -1;
        }
        if (ProjectileSpellEvents.MAGIC_CIRCLE_RENDER_ANCHOR.equals(markerName)
                || ProjectileSpellEvents.RAY_SIPHON_RENDER_ANCHOR.equals(markerName)) {
            return 2;
        }
        if (ProjectileSpellEvents.MAGIC_CIRCLE_FADE_RENDER_ANCHOR.equals(markerName)
                || ProjectileSpellEvents.RAY_SIPHON_FADE_RENDER_ANCHOR.equals(markerName)) {
            return 1;
        }
        return -1;
    }

    /**
     * Mirrors effectOriginOffset, so merging compares the points where the circles are actually
     * drawn.
     */
    private static Vec3 visualOrigin(ArmorStand entity, String markerName) {
        boolean rayLayout = ProjectileSpellEvents.RAY_SIPHON_RENDER_ANCHOR.equals(markerName)
                || ProjectileSpellEvents.RAY_SIPHON_FADE_RENDER_ANCHOR.equals(markerName);
        return rayLayout
                ? entity.position()
                : entity.position().add(0.0D, -MagicCircleGeometry.CONE_ANCHOR_WORLD_Y_OFFSET, 0.0D);
    }

    private static void renderLayeredMagicCircle(
            LivingEntity entity,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            float age,
            boolean rayLayout,
            float outerScale,
            float middleScale,
            float innerScale) {
        // The push and pop keep the translation and orientation out of the caller's stack; each
        // layer pushes its own transform on top.
        poseStack.pushPose();
        poseStack.translate(0.0D, effectOriginOffset(rayLayout), 0.0D);
        orientCircleToCastDirection(poseStack, entity.getLookAngle());

        // The layers turn at different rates and directions: outer +1.10°, middle −1.75° from 18°,
        // inner +2.55° from −11° per tick.
        renderLayer(poseStack, bufferSource, MAGIC_CIRCLE_OUTER,
                OUTER_SIZE * outerScale, age * 1.10F, OUTER_HEIGHT, 255);
        renderLayer(poseStack, bufferSource, MAGIC_CIRCLE_MIDDLE,
                MIDDLE_SIZE * middleScale, -age * 1.75F + 18.0F, MIDDLE_HEIGHT, 255);
        // The mask takes the middle layer's scale, so it grows in with that layer.
        renderMiddleBlackMask(poseStack, bufferSource, age,
                BLACK_MASK_SIZE * middleScale);
        renderLayer(poseStack, bufferSource, MAGIC_CIRCLE_INNER,
                INNER_SIZE * innerScale, age * 2.55F - 11.0F, INNER_HEIGHT, 255);

        poseStack.popPose();
    }

    private static double effectOriginOffset(boolean rayLayout) {
        return rayLayout
                ? 0.0D
                : -MagicCircleGeometry.CONE_ANCHOR_WORLD_Y_OFFSET;
    }

    private static void orientCircleToCastDirection(PoseStack poseStack, Vec3 castDirection) {
        // With a zero or near-zero look vector the stack stays unrotated and the circle lies flat
        // in the XZ plane.
        if (castDirection == null || castDirection.lengthSqr() < 1.0E-7D) {
            return;
        }

        Vec3 direction = castDirection.normalize();
        // The rotation maps local +Y onto the reversed look direction. The clamp keeps acos inside
        // [-1,1], where rounding could otherwise produce NaN.
        float dot = (float) Math.max(-1.0D, Math.min(1.0D, -direction.y));
        float angle = (float) Math.acos(dot);
        // An angle near zero means the stand looks straight down, where +Y already points opposite
        // the look.
        if (angle < 0.0001F) {
            return;
        }

        // The axis is +Y crossed with the reversed direction, perpendicular to both. For example,
        // a look of (1,0,0) gives axis (0,0,1) and 90°, turning +Y to (-1,0,0).
        Vector3f axis = new Vector3f((float) -direction.z, 0.0F, (float) direction.x);
        // The horizontal part vanishes only when looking straight up (angle π), where any
        // horizontal axis gives the same half turn.
        if (axis.lengthSquared() < 1.0E-7F) {
            axis.set(1.0F, 0.0F, 0.0F);
        } else {
            axis.normalize();
        }

        poseStack.mulPose(Axis.of(axis).rotation(angle));
    }

    /**
     * Before the delay the progress is negative and clamps to 0, so the layer stays hidden.
     */
    private static float entranceScale(float age, float delay) {
        float progress = clamp01((age - delay) / ENTER_LAYER_DURATION_TICKS);
        return smoothstep(progress);
    }

    private static float exitScale(float age) {
        float progress = clamp01(age / EXIT_DURATION_TICKS);
        return 1.0F - smoothstep(progress);
    }

    private static float clamp01(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }

    /**
     * Computes 3v² − 2v³, which runs from 0 to 1 with zero slope at both ends; 0.5 maps to 0.5.
     */
    private static float smoothstep(float value) {
        return value * value * (3.0F - 2.0F * value);
    }

    private static void renderMiddleBlackMask(
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            float age,
            float size) {
        // The mask is skipped while the middle layer is still effectively zero-sized.
        if (size <= 0.001F) {
            return;
        }

        // The Y spin is applied first and the diagonal tumble second, so the tumble happens in the
        // spun frame.
        float spinDegrees = -age * 2.75F;
        float diagonalDegrees = age * 1.85F;

        poseStack.pushPose();
        poseStack.translate(0.0D, BLACK_MASK_HEIGHT, 0.0D);
        poseStack.mulPose(Axis.YP.rotationDegrees(spinDegrees));
        poseStack.mulPose(BLACK_MASK_DIAGONAL_AXIS.rotationDegrees(diagonalDegrees));

        // The solid render type draws the mask opaque, tinted black by blackVertex.
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.entitySolid(MIDDLE_BLACK_MASK));
        PoseStack.Pose pose = poseStack.last();
        float half = size * 0.5F;
        // Thickness is fixed at 0.43 and does not follow the scale, so during entrance only the
        // width and depth grow.
        float faceHalfThickness = BLACK_MASK_THICKNESS * 0.5F;

        // Emits a box as six four-vertex faces (+Y, −Y, −X, +X, −Z, +Z), each with its outward
        // normal and the full 0..1 texture range.
        blackVertex(consumer, pose, -half, faceHalfThickness, -half, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F);
        blackVertex(consumer, pose, -half, faceHalfThickness, half, 0.0F, 1.0F, 0.0F, 1.0F, 0.0F);
        blackVertex(consumer, pose, half, faceHalfThickness, half, 1.0F, 1.0F, 0.0F, 1.0F, 0.0F);
        blackVertex(consumer, pose, half, faceHalfThickness, -half, 1.0F, 0.0F, 0.0F, 1.0F, 0.0F);

        blackVertex(consumer, pose, half, -faceHalfThickness, -half, 1.0F, 0.0F, 0.0F, -1.0F, 0.0F);
        blackVertex(consumer, pose, half, -faceHalfThickness, half, 1.0F, 1.0F, 0.0F, -1.0F, 0.0F);
        blackVertex(consumer, pose, -half, -faceHalfThickness, half, 0.0F, 1.0F, 0.0F, -1.0F, 0.0F);
        blackVertex(consumer, pose, -half, -faceHalfThickness, -half, 0.0F, 0.0F, 0.0F, -1.0F, 0.0F);

        blackVertex(consumer, pose, -half, -faceHalfThickness, -half, 0.0F, 1.0F, -1.0F, 0.0F, 0.0F);
        blackVertex(consumer, pose, -half, -faceHalfThickness, half, 1.0F, 1.0F, -1.0F, 0.0F, 0.0F);
        blackVertex(consumer, pose, -half, faceHalfThickness, half, 1.0F, 0.0F, -1.0F, 0.0F, 0.0F);
        blackVertex(consumer, pose, -half, faceHalfThickness, -half, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F);

        blackVertex(consumer, pose, half, -faceHalfThickness, half, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F);
        blackVertex(consumer, pose, half, -faceHalfThickness, -half, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F);
        blackVertex(consumer, pose, half, faceHalfThickness, -half, 1.0F, 0.0F, 1.0F, 0.0F, 0.0F);
        blackVertex(consumer, pose, half, faceHalfThickness, half, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F);

        blackVertex(consumer, pose, half, -faceHalfThickness, -half, 0.0F, 1.0F, 0.0F, 0.0F, -1.0F);
        blackVertex(consumer, pose, -half, -faceHalfThickness, -half, 1.0F, 1.0F, 0.0F, 0.0F, -1.0F);
        blackVertex(consumer, pose, -half, faceHalfThickness, -half, 1.0F, 0.0F, 0.0F, 0.0F, -1.0F);
        blackVertex(consumer, pose, half, faceHalfThickness, -half, 0.0F, 0.0F, 0.0F, 0.0F, -1.0F);

        blackVertex(consumer, pose, -half, -faceHalfThickness, half, 0.0F, 1.0F, 0.0F, 0.0F, 1.0F);
        blackVertex(consumer, pose, half, -faceHalfThickness, half, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F);
        blackVertex(consumer, pose, half, faceHalfThickness, half, 1.0F, 0.0F, 0.0F, 0.0F, 1.0F);
        blackVertex(consumer, pose, -half, faceHalfThickness, half, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F);

        poseStack.popPose();
    }

    private static void blackVertex(
            VertexConsumer consumer,
            PoseStack.Pose pose,
            float x,
            float y,
            float z,
            float u,
            float v,
            float normalX,
            float normalY,
            float normalZ) {
        // The colour is opaque black, and full-bright light with no overlay leaves the mask
        // unaffected by world lighting.
        consumer.addVertex(pose, x, y, z)
                .setColor(0, 0, 0, 255)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(LightTexture.FULL_BRIGHT)
                .setNormal(pose, normalX, normalY, normalZ);
    }

    private static void renderLayer(
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            ResourceLocation texture,
            float size,
            float spinDegrees,
            float height,
            int alpha) {
        // Layers whose eased scale is still about zero are not emitted.
        if (size <= 0.001F) {
            return;
        }

        poseStack.pushPose();
        poseStack.translate(0.0D, height, 0.0D);
        poseStack.mulPose(Axis.YP.rotationDegrees(spinDegrees));

        // This render type discards transparent texels and does not cull back faces.
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.entityCutoutNoCull(texture));
        PoseStack.Pose pose = poseStack.last();
        float half = size * 0.5F;

        vertex(consumer, pose, -half, 0.0F, -half, 0.0F, 0.0F, alpha, 0.0F, 1.0F, 0.0F);
        vertex(consumer, pose, -half, 0.0F, half, 0.0F, 1.0F, alpha, 0.0F, 1.0F, 0.0F);
        vertex(consumer, pose, half, 0.0F, half, 1.0F, 1.0F, alpha, 0.0F, 1.0F, 0.0F);
        vertex(consumer, pose, half, 0.0F, -half, 1.0F, 0.0F, alpha, 0.0F, 1.0F, 0.0F);

        // A second quad 0.002 below the first, with reversed winding, keeping the same +Y normal.
        vertex(consumer, pose, half, -0.002F, -half, 1.0F, 0.0F, alpha, 0.0F, 1.0F, 0.0F);
        vertex(consumer, pose, half, -0.002F, half, 1.0F, 1.0F, alpha, 0.0F, 1.0F, 0.0F);
        vertex(consumer, pose, -half, -0.002F, half, 0.0F, 1.0F, alpha, 0.0F, 1.0F, 0.0F);
        vertex(consumer, pose, -half, -0.002F, -half, 0.0F, 0.0F, alpha, 0.0F, 1.0F, 0.0F);

        poseStack.popPose();
    }

    private static void vertex(
            VertexConsumer consumer,
            PoseStack.Pose pose,
            float x,
            float y,
            float z,
            float u,
            float v,
            int alpha,
            float normalX,
            float normalY,
            float normalZ) {
        // The white tint passes the texture colours through unchanged; alpha comes from the caller
        // and is always 255 here.
        consumer.addVertex(pose, x, y, z)
                .setColor(255, 255, 255, alpha)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(LightTexture.FULL_BRIGHT)
                .setNormal(pose, normalX, normalY, normalZ);
    }

    /**
     * Holds which of the two parts, circle and ray, this marker should draw after merging.
     */
    private record MarkerPreference(boolean circle, boolean ray) {
    }
}
