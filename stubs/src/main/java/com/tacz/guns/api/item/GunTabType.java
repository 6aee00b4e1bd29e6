// Stand-in for the gun mod's GunTabType: the creative tabs guns are listed in.
package com.tacz.guns.api.item;

public enum GunTabType {
    PISTOL, RIFLE, SHOTGUN, SNIPER
}
