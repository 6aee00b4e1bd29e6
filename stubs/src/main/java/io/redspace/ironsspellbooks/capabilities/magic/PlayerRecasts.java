// Stand-in for the spell mod's PlayerRecasts: the spells with recasts left.
package io.redspace.ironsspellbooks.capabilities.magic;

import java.util.HashMap;
import java.util.Map;

public class PlayerRecasts {
    private final Map<String, Integer> recasts = new HashMap<>();

    public boolean hasRecastForSpell(String spellId) {
        return recasts.containsKey(spellId);
    }
}
