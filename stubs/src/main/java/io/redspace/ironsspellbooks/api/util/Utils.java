// Stand-in for the spell mod's Utils: whether an item may be imbued with a spell (the "can be imbued" item tag).
package io.redspace.ironsspellbooks.api.util;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class Utils {
    public static final Set<Item> CAN_BE_IMBUED = new HashSet<>();

    private Utils() {
    }

    public static boolean canImbue(ItemStack stack) {
        return !stack.isEmpty() && CAN_BE_IMBUED.contains(stack.getItem());
    }
}
