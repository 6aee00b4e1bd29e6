// Stand-in for the spell mod's ICastDataSerializable: cast data that can be sent to clients.
package io.redspace.ironsspellbooks.api.spells;

import net.minecraft.network.FriendlyByteBuf;

public interface ICastDataSerializable extends ICastData {
    void writeToBuffer(FriendlyByteBuf buffer);

    void readFromBuffer(FriendlyByteBuf buffer);
}
