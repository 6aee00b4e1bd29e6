// Stand-in for Minecraft's NBT Tag: the tag type ids.
package net.minecraft.nbt;

public interface Tag {
    int TAG_STRING = 8;
}
