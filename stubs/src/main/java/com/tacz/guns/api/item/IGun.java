// Stand-in for the gun mod's IGun: the interface of gun items.
package com.tacz.guns.api.item;

import net.minecraft.world.item.ItemStack;

public interface IGun {
    static IGun getIGunOrNull(ItemStack stack) {
        return stack != null && stack.getItem() instanceof IGun gun ? gun : null;
    }
}
