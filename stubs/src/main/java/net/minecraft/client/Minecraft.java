// Stand-in for the Minecraft client in this process: the local player's copy, its level, the GUI pass and the entity render pass.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;

import io.redspace.ironsspellbooks.entity.spells.electrocute.ElectrocuteProjectile;
import io.redspace.ironsspellbooks.entity.spells.electrocute.ElectrocuteRenderer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public Player player;
    public ClientLevel level;
    public final Options options = new Options();
    public final Font font = new Font();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public void connect(ServerLevel serverLevel, ServerPlayer serverPlayer) {
        level = new ClientLevel(serverLevel);
        player = (Player) level.getEntity(serverPlayer.getId());
    }

    public GuiGraphics renderGui() {
        GuiGraphics graphics = new GuiGraphics(480, 270);
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        return graphics;
    }

    public MultiBufferSource.BufferSource renderLevel(float partialTick) {
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        for (Entity entity : level.getEntities()) {
            if (entity == player || !shouldRender(entity)) {
                continue;
            }
            PoseStack poseStack = new PoseStack();
            poseStack.translate(Mth.lerp(partialTick, entity.xOld, entity.getX()),
                    Mth.lerp(partialTick, entity.yOld, entity.getY()), Mth.lerp(partialTick, entity.zOld, entity.getZ()));
            if (entity instanceof ElectrocuteProjectile electrocute) {
                new ElectrocuteRenderer().render(electrocute, entity.getYRot(), partialTick, poseStack, buffers, LightTexture.FULL_BRIGHT);
            } else if (entity instanceof LivingEntity living) {
                // Living entities get only the Post event and no model, while the game posts Pre,
                // draws the model, then posts Post.
                NeoForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(living, partialTick, poseStack, buffers));
            }
        }
        return buffers;
    }

    private boolean shouldRender(Entity entity) {
        if (entity.noCulling) {
            return true;
        }
        Vec3 toEntity = entity.getBoundingBox().getCenter().subtract(player.getEyePosition());
        // The game culls against the view frustum; here an entity is drawn if it is under one
        // block away or within 60 degrees of the look (dot at least 0.5).
        return toEntity.length() < 1.0 || toEntity.normalize().dot(player.getLookAngle()) >= 0.5;
    }
}
