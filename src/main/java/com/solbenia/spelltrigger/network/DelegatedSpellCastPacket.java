/*
 * Sends a spell cast from the server to clients so that each client plays the spell's client-side
 * cast on the caster entity. encode and decode are bound through STREAM_CODEC and write and read
 * the fields in one fixed order, with a boolean flag telling whether serializable cast data
 * follows. handle acts only on clientbound traffic and defers to handleClient on the main thread,
 * which finds the caster and the spell in the client world before calling onClientCast.
 */
package com.solbenia.spelltrigger.network;

import com.solbenia.spelltrigger.SpellTrigger;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.ICastData;
import io.redspace.ironsspellbooks.api.spells.ICastDataSerializable;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server→Client packet that triggers a spell's client-side cast on the caster entity,
 * carrying the spell's cast data when it is serializable.
 */
public record DelegatedSpellCastPacket(int casterId, ResourceLocation spellId, int level,
                                       CastSource castSource, ICastData castData) implements CustomPacketPayload {
    /**
     * Identifies this payload on the wire by an id in the mod's namespace.
     */
    static final Type<DelegatedSpellCastPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath(SpellTrigger.MOD_ID, "delegated_spell_cast"));
    static final StreamCodec<RegistryFriendlyByteBuf, DelegatedSpellCastPacket> STREAM_CODEC =
            CustomPacketPayload.codec(DelegatedSpellCastPacket::encode, DelegatedSpellCastPacket::decode);

    @Override
    public Type<DelegatedSpellCastPacket> type() {
        return TYPE;
    }

    /**
     * This field order is the contract with decode, and changing one side alone misreads every
     * later field; writeEnum sends the ordinal, so both ends need the same CastSource order.
     */
    static void encode(DelegatedSpellCastPacket message, FriendlyByteBuf buffer) {
        buffer.writeVarInt(message.casterId);
        buffer.writeResourceLocation(message.spellId);
        buffer.writeVarInt(message.level);
        buffer.writeEnum(message.castSource);
        // Cast data that is not ICastDataSerializable, null included, is not sent and reaches the
        // client as null.
        if (message.castData instanceof ICastDataSerializable data) {
            buffer.writeBoolean(true);
            data.writeToBuffer(buffer);
        } else {
            buffer.writeBoolean(false);
        }
    }

    static DelegatedSpellCastPacket decode(FriendlyByteBuf buffer) {
        int casterId = buffer.readVarInt();
        ResourceLocation spellId = buffer.readResourceLocation();
        int level = buffer.readVarInt();
        CastSource castSource = buffer.readEnum(CastSource.class);
        ICastDataSerializable castData = null;
        if (buffer.readBoolean()) {
            // The spell's empty cast data decides how the remaining bytes are read, which is why
            // spellId has to be decoded before the flag.
            castData = SpellRegistry.getSpell(spellId).getEmptyCastData();
            castData.readFromBuffer(buffer);
        }
        return new DelegatedSpellCastPacket(casterId, spellId, level, castSource, castData);
    }

    static void handle(DelegatedSpellCastPacket message, IPayloadContext context) {
        // Only acted on when received client-side.
        if (context.flow().isClientbound()) {
            // enqueueWork moves the handler onto the main game thread, where the client level can
            // be touched.
            context.enqueueWork(() -> DelegatedSpellCastPacket.handleClient(message));
        }
    }

    @OnlyIn(Dist.CLIENT)
    private static void handleClient(DelegatedSpellCastPacket message) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) return;

        // An id naming no loaded entity, or one that is not living, makes the packet a no-op.
        if (minecraft.level.getEntity(message.casterId()) instanceof LivingEntity caster) {
            AbstractSpell spell = SpellRegistry.getSpell(message.spellId());
            // An unknown id or the registry's none spell skips the cast.
            if (spell == null || spell == SpellRegistry.none()) return;
            spell.onClientCast(minecraft.level, message.level(), caster, message.castData());
        }
    }
}
