// Stand-in for the spell mod's inscription table menu: a spell book slot, a scroll slot and a result slot that extracts the selected spell as a scroll.
package io.redspace.ironsspellbooks.gui.inscription_table;

import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.item.SpellBook;
import io.redspace.ironsspellbooks.registries.ItemRegistry;

import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class InscriptionTableMenu {
    private final Slot resultSlot;
    private final Slot spellBookSlot;
    private int selectedSpellIndex = -1;

    public InscriptionTableMenu() {
        // The result slot and the scroll slot are anonymous classes too, so the spell book slot is InscriptionTableMenu$3.
        resultSlot = new Slot() {
        };
        new Slot() {
        };
        spellBookSlot = new Slot() {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.getItem() instanceof SpellBook;
            }
        };
    }

    public Slot getSpellBookSlot() {
        return spellBookSlot;
    }

    public Slot getResultSlot() {
        return resultSlot;
    }

    public boolean placeSpellBook(ItemStack stack) {
        if (!spellBookSlot.mayPlace(stack)) {
            return false;
        }
        spellBookSlot.set(stack);
        setupResultSlot();
        return true;
    }

    public void setSelectedSpell(int index) {
        selectedSpellIndex = index;
        setupResultSlot();
    }

    private void setupResultSlot() {
        ItemStack book = spellBookSlot.getItem();
        ItemStack result = ItemStack.EMPTY;
        if (book.getItem() instanceof SpellBook && ISpellContainer.isSpellContainer(book)) {
            SpellData spell = ISpellContainer.get(book).getSpellAtIndex(selectedSpellIndex);
            if (spell != SpellData.EMPTY && spell.canRemove()) {
                result = new ItemStack(ItemRegistry.SCROLL.get());
                ISpellContainer.createScrollContainer(spell.getSpell(), spell.getLevel(), result);
            }
        }
        resultSlot.set(result);
    }
}
