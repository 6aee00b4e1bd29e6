// Stand-in for the spell mod's SpellBarOverlay: only its anchor positions.
package io.redspace.ironsspellbooks.gui.overlays;

public final class SpellBarOverlay {
    private SpellBarOverlay() {
    }

    public enum Anchor {
        Hotbar, Center, TopLeft, TopRight, BottomLeft, BottomRight
    }
}
