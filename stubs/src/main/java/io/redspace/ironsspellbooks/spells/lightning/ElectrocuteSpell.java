// Stand-in for the spell mod's electrocute: keeps an electrocute cone in front of the caster while it is channelled.
package io.redspace.ironsspellbooks.spells.lightning;

import io.redspace.ironsspellbooks.entity.spells.AbstractConeProjectile;
import io.redspace.ironsspellbooks.entity.spells.electrocute.ElectrocuteProjectile;
import io.redspace.ironsspellbooks.spells.ice.ConeOfColdSpell;

import net.minecraft.world.level.Level;

public class ElectrocuteSpell extends ConeOfColdSpell {
    public ElectrocuteSpell() {
        super("electrocute");
    }

    @Override
    protected AbstractConeProjectile createCone(Level level) {
        return new ElectrocuteProjectile(level);
    }
}
