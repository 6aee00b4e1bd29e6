// Stand-in for Minecraft's FriendlyByteBuf: a growable byte buffer with the game's var-int, string, id and enum codecs.
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import net.minecraft.resources.ResourceLocation;

public class FriendlyByteBuf {
    private byte[] bytes = new byte[64];
    private int writerIndex;
    private int readerIndex;

    private void put(byte[] data) {
        if (writerIndex + data.length > bytes.length) {
            bytes = Arrays.copyOf(bytes, Math.max(bytes.length * 2, writerIndex + data.length));
        }
        System.arraycopy(data, 0, bytes, writerIndex, data.length);
        writerIndex += data.length;
    }

    private ByteBuffer take(int length) {
        if (readerIndex + length > writerIndex) {
            throw new IndexOutOfBoundsException("read past the written bytes");
        }
        ByteBuffer buffer = ByteBuffer.wrap(bytes, readerIndex, length);
        readerIndex += length;
        return buffer;
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        put(new byte[] {(byte) (value ? 1 : 0)});
        return this;
    }

    public boolean readBoolean() {
        return take(1).get() != 0;
    }

    public FriendlyByteBuf writeByte(int value) {
        put(new byte[] {(byte) value});
        return this;
    }

    public byte readByte() {
        return take(1).get();
    }

    public FriendlyByteBuf writeDouble(double value) {
        put(ByteBuffer.allocate(8).putDouble(value).array());
        return this;
    }

    public double readDouble() {
        return take(8).getDouble();
    }

    public FriendlyByteBuf writeFloat(float value) {
        put(ByteBuffer.allocate(4).putFloat(value).array());
        return this;
    }

    public float readFloat() {
        return take(4).getFloat();
    }

    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        return writeByte(value);
    }

    public int readVarInt() {
        int value = 0;
        // No five-byte limit is checked here; Minecraft's readVarInt throws on a longer var-int.
        for (int shift = 0; ; shift += 7) {
            byte next = readByte();
            value |= (next & 0x7F) << shift;
            if ((next & 0x80) == 0) {
                return value;
            }
        }
    }

    public FriendlyByteBuf writeUtf(String value) {
        byte[] data = value.getBytes(StandardCharsets.UTF_8);
        writeVarInt(data.length);
        put(data);
        return this;
    }

    public String readUtf() {
        // No maximum length is checked, unlike Minecraft's readUtf.
        int length = readVarInt();
        ByteBuffer buffer = take(length);
        return new String(buffer.array(), buffer.position(), length, StandardCharsets.UTF_8);
    }

    public FriendlyByteBuf writeResourceLocation(ResourceLocation id) {
        return writeUtf(id.toString());
    }

    public ResourceLocation readResourceLocation() {
        return ResourceLocation.parse(readUtf());
    }

    public FriendlyByteBuf writeEnum(Enum<?> value) {
        return writeVarInt(value.ordinal());
    }

    public <T extends Enum<T>> T readEnum(Class<T> type) {
        return type.getEnumConstants()[readVarInt()];
    }
}
