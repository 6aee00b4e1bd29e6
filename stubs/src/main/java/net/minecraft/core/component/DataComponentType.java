// Stand-in for Minecraft's DataComponentType: the key of one value stored on an item stack.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {
}
