// Stand-in for the spell mod's CastSource: what a spell is cast from, and whether that costs mana.
package io.redspace.ironsspellbooks.api.spells;

public enum CastSource {
    SWORD(true);

    private final boolean consumesMana;

    CastSource(boolean consumesMana) {
        this.consumesMana = consumesMana;
    }

    public boolean consumesMana() {
        return consumesMana;
    }
}
