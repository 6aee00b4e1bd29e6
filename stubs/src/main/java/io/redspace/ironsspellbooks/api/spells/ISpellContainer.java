// Stand-in for the spell mod's ISpellContainer: the spells stored on an item stack.
package io.redspace.ironsspellbooks.api.spells;

import java.util.List;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.ItemStack;

public interface ISpellContainer {
    DataComponentType<ISpellContainer> COMPONENT = new DataComponentType<>("irons_spellbooks:spell_container");

    int getMaxSpellCount();

    SpellData getSpellAtIndex(int index);

    static boolean isSpellContainer(ItemStack stack) {
        return stack != null && !stack.isEmpty() && stack.get(COMPONENT) != null;
    }

    static ISpellContainer get(ItemStack stack) {
        return stack.get(COMPONENT);
    }

    static void set(ItemStack stack, ISpellContainer container) {
        stack.set(COMPONENT, container);
    }

    static void createScrollContainer(AbstractSpell spell, int level, ItemStack stack) {
        set(stack, new SpellContainer(List.of(new SpellData(spell, level, false))));
    }

    record SpellContainer(List<SpellData> spells) implements ISpellContainer {
        @Override
        public int getMaxSpellCount() {
            // Equals the number of stored spells here; the spell mod's container has a separate
            // slot capacity.
            return spells.size();
        }

        @Override
        public SpellData getSpellAtIndex(int index) {
            return index >= 0 && index < spells.size() ? spells.get(index) : SpellData.EMPTY;
        }
    }
}
