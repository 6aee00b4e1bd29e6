// Stand-in for the gun mod's item registry.
package com.tacz.guns.init;

import com.tacz.guns.item.ModernKineticGunItem;

public final class ModItems {
    public static final ModernKineticGunItem MODERN_KINETIC_GUN = new ModernKineticGunItem();

    private ModItems() {
    }
}
