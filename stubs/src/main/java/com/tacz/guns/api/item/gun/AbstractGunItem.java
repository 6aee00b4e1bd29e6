// Stand-in for the gun mod's AbstractGunItem: a gun item whose stacks carry a gun id from the installed gun packs.
package com.tacz.guns.api.item.gun;

import com.tacz.guns.api.item.GunTabType;
import com.tacz.guns.api.item.IGun;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractGunItem extends Item implements IGun {
    public static final DataComponentType<String> GUN_ID = new DataComponentType<>("gun_id");
    /**
     * A fixed table in this stub; the gun mod builds its gun index from the gun packs it loads.
     */
    private static final Map<String, GunTabType> GUN_INDEX = new LinkedHashMap<>();
    private static final List<AbstractGunItem> ITEMS = new ArrayList<>();

    static {
        GUN_INDEX.put("gunpack:pistol", GunTabType.PISTOL);
        GUN_INDEX.put("gunpack:rifle", GunTabType.RIFLE);
        GUN_INDEX.put("gunpack:carbine", GunTabType.RIFLE);
        GUN_INDEX.put("gunpack:shotgun", GunTabType.SHOTGUN);
    }

    protected AbstractGunItem() {
        ITEMS.add(this);
    }

    public static List<ItemStack> fillItemCategory(GunTabType tab) {
        List<ItemStack> stacks = new ArrayList<>();
        for (AbstractGunItem item : ITEMS) {
            GUN_INDEX.forEach((gunId, gunTab) -> {
                if (gunTab == tab) {
                    ItemStack stack = new ItemStack(item);
                    stack.set(GUN_ID, gunId);
                    stacks.add(stack);
                }
            });
        }
        return stacks;
    }
}
