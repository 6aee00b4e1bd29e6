// Stand-in for the spell mod's electrocute cone.
package io.redspace.ironsspellbooks.entity.spells.electrocute;

import io.redspace.ironsspellbooks.entity.spells.AbstractConeProjectile;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.level.Level;

public class ElectrocuteProjectile extends AbstractConeProjectile {
    public ElectrocuteProjectile(Level level) {
        super(level, ParticleTypes.ELECTRIC_SPARK, 1.6, "irons_spellbooks:electrocute");
    }
}
