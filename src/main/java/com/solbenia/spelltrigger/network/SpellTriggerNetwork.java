/*
 * Defines the mod's two server-to-client payloads and the helpers that send them. register must
 * run during payload registration, before either payload is sent. The cooldown payload carries
 * only a spell id. The delegated cast packet supplies its own type, codec and handler. The
 * cooldown goes to one player; the delegated cast goes to every player tracking the caster.
 */
package com.solbenia.spelltrigger.network;

import com.solbenia.spelltrigger.SpellTrigger;
import com.solbenia.spelltrigger.client.DelegatedCooldownHud;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * Registers the mod's two server-to-client payloads and sends them.
 */
public final class SpellTriggerNetwork {
    /**
     * Both payloads are registered under this version, and peers that register another version do
     * not match.
     */
    private static final String PROTOCOL_VERSION = "1";

    private SpellTriggerNetwork() {
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // enqueueWork moves the HUD update off the network thread onto the client's main thread.
        event.registrar(PROTOCOL_VERSION)
                .playToClient(DelegatedSpellCastPacket.TYPE, DelegatedSpellCastPacket.STREAM_CODEC,
                        DelegatedSpellCastPacket::handle)
                .playToClient(CooldownPayload.TYPE, CooldownPayload.STREAM_CODEC,
                        (payload, context) -> context.enqueueWork(() -> DelegatedCooldownHud.show(payload.spellId())));
    }

    /**
     * Tells the player's client that a delegated cast started this spell's cooldown.
     */
    public static void sendCooldown(ServerPlayer player, ResourceLocation spellId) {
        PacketDistributor.sendToPlayer(player, new CooldownPayload(spellId));
    }

    /**
     * Plays the spell's client cast on the caster for every player tracking it.
     */
    public static void sendDelegatedCast(Entity caster, DelegatedSpellCastPacket packet) {
        PacketDistributor.sendToPlayersTrackingEntity(caster, packet);
    }

    private record CooldownPayload(ResourceLocation spellId) implements CustomPacketPayload {
        /**
         * The id joins the mod id with "delegated_cooldown", so it must stay distinct from the
         * other payload's id.
         */
        static final Type<CooldownPayload> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath(SpellTrigger.MOD_ID, "delegated_cooldown"));
        /**
         * Only the resource location is written and read, so any field added later must be written
         * and read in the same order.
         */
        static final StreamCodec<RegistryFriendlyByteBuf, CooldownPayload> STREAM_CODEC = CustomPacketPayload.codec(
                (payload, buffer) -> buffer.writeResourceLocation(payload.spellId()),
                buffer -> new CooldownPayload(buffer.readResourceLocation()));

        @Override
        public Type<CooldownPayload> type() {
            return TYPE;
        }
    }
}
