package com.solbenia.spelltrigger.network;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.ICastData;
import io.redspace.ironsspellbooks.api.spells.ICastDataSerializable;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server→Client packet that triggers a spell's client-side cast on the caster entity,
 * carrying the spell's cast data when it is serializable.
 */
public record DelegatedSpellCastPacket(int casterId, ResourceLocation spellId, int level,
                                       CastSource castSource, ICastData castData) {

    static void encode(DelegatedSpellCastPacket message, FriendlyByteBuf buffer) {
        buffer.m_130130_(message.casterId);
        buffer.m_130085_(message.spellId);
        buffer.m_130130_(message.level);
        buffer.m_130068_(message.castSource);
        // A flag precedes the cast data so decode knows whether it follows; cast data that is not
        // serializable is dropped and arrives on the client as null.
        if (message.castData instanceof ICastDataSerializable data) {
            buffer.writeBoolean(true);
            data.writeToBuffer(buffer);
        } else {
            buffer.writeBoolean(false);
        }
    }

    /**
     * Reads fields in exactly the order encode writes them; any change to one must be mirrored in
     * the other.
     */
    static DelegatedSpellCastPacket decode(FriendlyByteBuf buffer) {
        int casterId = buffer.m_130242_();
        ResourceLocation spellId = buffer.m_130281_();
        int level = buffer.m_130242_();
        CastSource castSource = buffer.m_130066_(CastSource.class);
        ICastDataSerializable castData = null;
        if (buffer.readBoolean()) {
            // The empty cast data comes from the spell named by the decoded id, so it reads back
            // the layout that spell's writeToBuffer produced.
            castData = SpellRegistry.getSpell(spellId).getEmptyCastData();
            castData.readFromBuffer(buffer);
        }
        return new DelegatedSpellCastPacket(casterId, spellId, level, castSource, castData);
    }

    static void handle(DelegatedSpellCastPacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Only acted on when received client-side, but marked handled either way.
        if (context.getDirection().getReceptionSide().isClient()) {
            context.enqueueWork(() -> DelegatedSpellCastPacket.handleClient(message));
        }
        context.setPacketHandled(true);
    }

    @OnlyIn(Dist.CLIENT)
    private static void handleClient(DelegatedSpellCastPacket message) {
        Minecraft minecraft = Minecraft.m_91087_();
        // No client level is loaded, so there is no entity to cast on.
        if (minecraft.f_91073_ == null) return;

        // Skipped when the caster is not present on this client or is not a living entity.
        if (minecraft.f_91073_.m_6815_(message.casterId()) instanceof LivingEntity caster) {
            AbstractSpell spell = SpellRegistry.getSpell(message.spellId());
            if (spell == null || spell == SpellRegistry.none()) return;
            spell.onClientCast(minecraft.f_91073_, message.level(), caster, message.castData());
        }
    }
}
