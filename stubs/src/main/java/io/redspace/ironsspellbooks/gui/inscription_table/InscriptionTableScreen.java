// Stand-in for the spell mod's inscription table screen: whether a spell book is in the table.
package io.redspace.ironsspellbooks.gui.inscription_table;

import io.redspace.ironsspellbooks.item.SpellBook;

public class InscriptionTableScreen {
    private final InscriptionTableMenu menu;

    public InscriptionTableScreen(InscriptionTableMenu menu) {
        this.menu = menu;
    }

    public InscriptionTableMenu getMenu() {
        return menu;
    }

    public boolean isSpellBookSlotted() {
        return menu.getSpellBookSlot().getItem().getItem() instanceof SpellBook;
    }
}
