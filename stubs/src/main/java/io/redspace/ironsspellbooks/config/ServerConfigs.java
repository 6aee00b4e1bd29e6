// Stand-in for the spell mod's server config: creative mana cost and the disabled spells.
package io.redspace.ironsspellbooks.config;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ServerConfigs {
    public static final AtomicBoolean CREATIVE_MANA_COST = new AtomicBoolean(true);
    public static final Set<String> DISABLED_SPELLS = new HashSet<>();

    private ServerConfigs() {
    }
}
