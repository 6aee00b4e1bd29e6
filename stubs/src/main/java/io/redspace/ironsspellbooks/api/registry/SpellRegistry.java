// Stand-in for the spell mod's SpellRegistry: the registered spells by id, and the "none" spell.
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.spells.blood.RayOfSiphoningSpell;
import io.redspace.ironsspellbooks.spells.eldritch.TelekinesisSpell;
import io.redspace.ironsspellbooks.spells.evocation.SlowSpell;
import io.redspace.ironsspellbooks.spells.ender.RecallSpell;
import io.redspace.ironsspellbooks.spells.ender.StarfallSpell;
import io.redspace.ironsspellbooks.spells.fire.FireboltSpell;
import io.redspace.ironsspellbooks.spells.holy.CloudOfRegenerationSpell;
import io.redspace.ironsspellbooks.spells.ice.ConeOfColdSpell;
import io.redspace.ironsspellbooks.spells.lightning.ElectrocuteSpell;
import io.redspace.ironsspellbooks.spells.lightning.ShockwaveSpell;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class SpellRegistry {
    private static final AbstractSpell NONE = new AbstractSpell("none", CastType.NONE, 0, 0, 0, 0) {
    };
    private static final Map<ResourceLocation, AbstractSpell> SPELLS = new LinkedHashMap<>();

    static {
        // Only ten spells here; the spell mod registers its full set of spells.
        for (AbstractSpell spell : new AbstractSpell[] {new FireboltSpell(), new SlowSpell(), new ShockwaveSpell(),
                new RecallSpell(), new RayOfSiphoningSpell(), new CloudOfRegenerationSpell(), new TelekinesisSpell(),
                new StarfallSpell(), new ConeOfColdSpell(), new ElectrocuteSpell()}) {
            SPELLS.put(spell.getSpellResource(), spell);
        }
    }

    private SpellRegistry() {
    }

    public static AbstractSpell none() {
        return NONE;
    }

    public static AbstractSpell getSpell(ResourceLocation id) {
        return SPELLS.getOrDefault(id, NONE);
    }
}
