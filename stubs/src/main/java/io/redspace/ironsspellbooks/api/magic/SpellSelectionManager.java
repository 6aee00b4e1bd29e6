// Stand-in for the spell mod's SpellSelectionManager: the spells the player can pick on the spell bar, those of the spell container in the player's main hand.
package io.redspace.ironsspellbooks.api.magic;

import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class SpellSelectionManager {
    public static final String MAINHAND = "mainhand";
    private final List<SpellData> selectable = new ArrayList<>();

    public SpellSelectionManager(Player player) {
        ItemStack mainHand = player.getMainHandItem();
        if (ISpellContainer.isSpellContainer(mainHand)) {
            ISpellContainer container = ISpellContainer.get(mainHand);
            for (int i = 0; i < container.getMaxSpellCount(); i++) {
                selectable.add(container.getSpellAtIndex(i));
            }
        }
    }

    public int getSpellCount() {
        return selectable.size();
    }
}
