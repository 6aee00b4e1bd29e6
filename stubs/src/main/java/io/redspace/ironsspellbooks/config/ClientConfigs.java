// Stand-in for the spell mod's client config: where the spell bar sits.
package io.redspace.ironsspellbooks.config;

import io.redspace.ironsspellbooks.gui.overlays.SpellBarOverlay;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class ClientConfigs {
    public static final AtomicReference<SpellBarOverlay.Anchor> SPELL_BAR_ANCHOR = new AtomicReference<>(SpellBarOverlay.Anchor.Hotbar);
    public static final AtomicInteger SPELL_BAR_X_OFFSET = new AtomicInteger();
    public static final AtomicInteger SPELL_BAR_Y_OFFSET = new AtomicInteger();

    private ClientConfigs() {
    }
}
