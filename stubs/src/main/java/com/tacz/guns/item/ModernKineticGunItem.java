// Stand-in for the gun mod's kinetic gun item.
package com.tacz.guns.item;

import com.tacz.guns.api.item.gun.AbstractGunItem;

public class ModernKineticGunItem extends AbstractGunItem {
}
