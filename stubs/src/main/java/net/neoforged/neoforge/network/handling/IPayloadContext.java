// Stand-in for NeoForge's IPayloadContext: where a payload arrived and the work queue of that side.
package net.neoforged.neoforge.network.handling;

import net.minecraft.network.protocol.PacketFlow;

public interface IPayloadContext {
    PacketFlow flow();

    void enqueueWork(Runnable work);
}
