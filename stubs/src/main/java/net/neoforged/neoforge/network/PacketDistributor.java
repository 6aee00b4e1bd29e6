// Stand-in for NeoForge's PacketDistributor: sends payloads to the in-process client when it is the addressed player or tracks the entity.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    /**
     * The payload is delivered at once in this process and only when the local client is that
     * player, so every other player gets nothing, while NeoForge sends it over that player's
     * connection.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Minecraft client = Minecraft.getInstance();
        if (client.player != null && client.player.getId() == player.getId()) {
            NetworkRegistry.deliverToClient(payload);
        }
    }

    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload) {
        Minecraft client = Minecraft.getInstance();
        if (client.player != null && client.player.getId() != entity.getId()
                && client.level != null && client.level.getEntity(entity.getId()) != null) {
            NetworkRegistry.deliverToClient(payload);
        }
    }
}
