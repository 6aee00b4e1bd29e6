// Stand-in for the spell mod's arcane anvil recipe view: an item, the scrolls that imbue it and the imbued results.
package io.redspace.ironsspellbooks.jei;

import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.registries.ItemRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ArcaneAnvilJeiRecipe {
    private final Item leftItem;
    private final List<SpellData> spells;

    public ArcaneAnvilJeiRecipe(Item leftItem, List<SpellData> spells) {
        this.leftItem = leftItem;
        this.spells = spells;
    }

    public Tuple<List<ItemStack>, List<ItemStack>, List<ItemStack>> getRecipeItems() {
        List<ItemStack> scrolls = new ArrayList<>();
        List<ItemStack> results = new ArrayList<>();
        for (SpellData spell : spells) {
            ItemStack scroll = new ItemStack(ItemRegistry.SCROLL.get());
            ISpellContainer.createScrollContainer(spell.getSpell(), spell.getLevel(), scroll);
            scrolls.add(scroll);
            ItemStack result = new ItemStack(leftItem);
            ISpellContainer.createScrollContainer(spell.getSpell(), spell.getLevel(), result);
            results.add(result);
        }
        return new Tuple<>(List.of(new ItemStack(leftItem)), scrolls, results);
    }

    public record Tuple<A, B, C>(A a, B b, C c) {
    }
}
