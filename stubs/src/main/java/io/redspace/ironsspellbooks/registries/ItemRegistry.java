// Stand-in for the spell mod's ItemRegistry: the registered scroll and spell book items.
package io.redspace.ironsspellbooks.registries;

import io.redspace.ironsspellbooks.item.Scroll;
import io.redspace.ironsspellbooks.item.SpellBook;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;

public final class ItemRegistry {
    private static final Item SCROLL_ITEM = new Scroll();
    private static final Item SPELL_BOOK_ITEM = new SpellBook();
    public static final Supplier<Item> SCROLL = () -> SCROLL_ITEM;
    public static final Supplier<Item> SPELL_BOOK = () -> SPELL_BOOK_ITEM;

    private ItemRegistry() {
    }
}
