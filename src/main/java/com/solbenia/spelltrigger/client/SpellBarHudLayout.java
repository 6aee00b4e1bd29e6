/*
 * Works out where a HUD of a given width goes under the spellbooks spell bar. The bar's origin is
 * rebuilt from its anchor and offset settings, and the cached slot positions give its left, right
 * and bottom edges. below then centres the HUD on that span a few pixels lower and keeps it on
 * screen.
 */
package com.solbenia.spelltrigger.client;

import io.redspace.ironsspellbooks.api.magic.SpellSelectionManager;
import io.redspace.ironsspellbooks.config.ClientConfigs;
import io.redspace.ironsspellbooks.gui.overlays.SpellBarOverlay;
import io.redspace.ironsspellbooks.player.ClientMagicData;
import io.redspace.ironsspellbooks.player.ClientRenderCache;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.phys.Vec2;

/** Positions Spell Trigger HUDs below Iron's Spellbooks' spell bar. */
final class SpellBarHudLayout {
    private static final int SCREEN_MARGIN = 4;
    private static final int SPELL_SLOT_SIZE = 22;
    private static final int GAP = 4;

    private SpellBarHudLayout() {
    }

    static HudPosition below(GuiGraphics graphics, int hudWidth) {
        SpellBarBounds spellBar = spellBarBounds(graphics);
        int desiredX = (spellBar.left() + spellBar.right() - hudWidth) / 2;
        int desiredY = spellBar.bottom() + GAP;
        return position(graphics, hudWidth, desiredX, desiredY);
    }

    /**
     * x is held between a 4-pixel margin and the right edge minus the width and margin; if the HUD
     * is wider than that room, the left margin wins. y is only kept off the top edge.
     */
    private static HudPosition position(GuiGraphics graphics, int hudWidth, int desiredX, int desiredY) {
        int x = Math.max(SCREEN_MARGIN,
                Math.min(desiredX, graphics.guiWidth() - hudWidth - SCREEN_MARGIN));
        int y = Math.max(SCREEN_MARGIN, desiredY);
        return new HudPosition(x, y);
    }

    private static SpellBarBounds spellBarBounds(GuiGraphics graphics) {
        SpellSelectionManager spellSelection = ClientMagicData.getSpellSelectionManager();
        int spellCount = spellSelection.getSpellCount();
        if (spellCount <= 0) {
            return virtualSingleSlotBounds(graphics);
        }

        List<Vec2> locations = ClientRenderCache.relativeSpellBarSlotLocations;
        // Regenerates the cached layout when its slot count no longer matches the selection, so
        // the bounds follow spells being added or removed.
        if (locations.size() != spellCount) {
            ClientRenderCache.generateRelativeLocations(spellSelection, 20, SPELL_SLOT_SIZE);
            locations = ClientRenderCache.relativeSpellBarSlotLocations;
        }
        if (locations.isEmpty()) {
            return null;
        }

        HudOrigin origin = origin(graphics, locations.size());
        // Starts from the extreme int values so the first slot always replaces them; each slot is
        // a 22-pixel square.
        int left = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int bottom = Integer.MIN_VALUE;
        for (Vec2 location : locations) {
            int slotLeft = origin.x() + (int) location.x;
            int slotTop = origin.y() + (int) location.y;
            left = Math.min(left, slotLeft);
            right = Math.max(right, slotLeft + SPELL_SLOT_SIZE);
            bottom = Math.max(bottom, slotTop + SPELL_SLOT_SIZE);
        }
        return new SpellBarBounds(left, right, bottom);
    }

    /**
     * With no spells, the bounds of one 22-pixel slot placed 21 pixels up and left of the origin
     * are used, so the HUD still gets a position.
     */
    private static SpellBarBounds virtualSingleSlotBounds(GuiGraphics graphics) {
        HudOrigin origin = origin(graphics, 1);
        int slotOffset = -21;
        int left = origin.x() + slotOffset;
        int top = origin.y() + slotOffset;
        return new SpellBarBounds(left, left + SPELL_SLOT_SIZE, top + SPELL_SLOT_SIZE);
    }

    private static HudOrigin origin(GuiGraphics graphics, int spellCount) {
        int guiWidth = graphics.guiWidth();
        int guiHeight = graphics.guiHeight();
        var anchor = ClientConfigs.SPELL_BAR_ANCHOR.get();

        // With Hotbar anchoring on a 480 by 270 GUI, x = 240 - max(110, 120) = 120 and y = 270 -
        // max(55, 33) = 215. Other anchors use the right edge for right-hand corners, the top for
        // top corners, and 0 or the full size otherwise.
        int x = anchor == SpellBarOverlay.Anchor.Hotbar
                ? guiWidth / 2 - Math.max(110, guiWidth / 4)
                : switch (anchor) {
            case TopRight, BottomRight -> guiWidth;
            default -> 0;
        };
        int y = anchor == SpellBarOverlay.Anchor.Hotbar
                ? guiHeight - Math.max(55, guiHeight / 8)
                : switch (anchor) {
            case TopLeft, TopRight -> 0;
            default -> guiHeight;
        };

        x += ClientConfigs.SPELL_BAR_X_OFFSET.get();
        y += ClientConfigs.SPELL_BAR_Y_OFFSET.get();
        // Shift left by 5 pixels for every 3 spells.
        x -= spellCount / 3 * 5;
        return new HudOrigin(x, y);
    }

    record HudPosition(int x, int y) {
    }

    private record HudOrigin(int x, int y) {
    }

    private record SpellBarBounds(int left, int right, int bottom) {
    }
}
