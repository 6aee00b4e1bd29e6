// Stand-in for the spell mod's spell book item.
package io.redspace.ironsspellbooks.item;

import net.minecraft.world.item.Item;

public class SpellBook extends Item {
}
