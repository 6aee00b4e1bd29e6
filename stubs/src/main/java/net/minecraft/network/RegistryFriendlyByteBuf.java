// Stand-in for Minecraft's RegistryFriendlyByteBuf: the buffer that play payloads and entity spawn data are written to.
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
