// Stand-in for the spell mod's AttributeRegistry: the spell power attribute.
package io.redspace.ironsspellbooks.api.registry;

import net.minecraft.world.entity.ai.attributes.Attribute;

public final class AttributeRegistry {
    public static final Attribute SPELL_POWER = new Attribute("irons_spellbooks:spell_power", 1.0);

    private AttributeRegistry() {
    }
}
