// Stand-in for the spell mod's ClientRenderCache: the spell bar's slot positions, relative to its anchor.
package io.redspace.ironsspellbooks.player;

import io.redspace.ironsspellbooks.api.magic.SpellSelectionManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec2;

public final class ClientRenderCache {
    public static List<Vec2> relativeSpellBarSlotLocations = new ArrayList<>();

    private ClientRenderCache() {
    }

    public static void generateRelativeLocations(SpellSelectionManager selection, int boxSize, int slotSize) {
        List<Vec2> locations = new ArrayList<>();
        for (int i = 0; i < selection.getSpellCount(); i++) {
            locations.add(new Vec2(i * slotSize - boxSize, -boxSize));
        }
        relativeSpellBarSlotLocations = locations;
    }
}
