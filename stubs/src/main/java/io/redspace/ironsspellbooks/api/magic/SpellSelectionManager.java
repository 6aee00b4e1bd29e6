// Stand-in for the spell mod's SpellSelectionManager: the spells the player can pick on the spell bar.
package io.redspace.ironsspellbooks.api.magic;

import io.redspace.ironsspellbooks.api.spells.SpellData;

import java.util.ArrayList;
import java.util.List;

public class SpellSelectionManager {
    public static final String MAINHAND = "mainhand";
    private final List<SpellData> selectable = new ArrayList<>();

    public int getSpellCount() {
        return selectable.size();
    }
}
