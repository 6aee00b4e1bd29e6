// Stand-in for NeoForge's NetworkRegistry: encodes a clientbound payload with its registered codec and hands the decoded copy to its handler in this process.
package net.neoforged.neoforge.network.registration;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class NetworkRegistry {
    private NetworkRegistry() {
    }

    public static void deliverToClient(CustomPacketPayload payload) {
        PayloadRegistrar.Registration<?> registration = PayloadRegistrar.CLIENTBOUND.get(payload.type().id());
        if (registration == null) {
            throw new IllegalStateException("unregistered payload " + payload.type().id());
        }
        deliver(registration, payload);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(PayloadRegistrar.Registration<T> registration,
                                                                CustomPacketPayload payload) {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        registration.codec().encode(buffer, (T) payload);
        T received = registration.codec().decode(buffer);
        registration.handler().handle(received, new IPayloadContext() {
            @Override
            public PacketFlow flow() {
                return PacketFlow.CLIENTBOUND;
            }

            @Override
            public void enqueueWork(Runnable work) {
                // Runs the work at once on the calling thread, unlike NeoForge's enqueueWork,
                // which queues it to run on the receiving side's main thread.
                work.run();
            }
        });
    }
}
