// Stand-in for the spell mod's electrocute cone.
package io.redspace.ironsspellbooks.entity.spells.electrocute;

import io.redspace.ironsspellbooks.entity.spells.AbstractConeProjectile;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.level.Level;

public class ElectrocuteProjectile extends AbstractConeProjectile {
    public ElectrocuteProjectile(Level level) {
        super(level);
    }

    @Override
    protected ParticleOptions particle() {
        return ParticleTypes.ELECTRIC_SPARK;
    }

    @Override
    protected double ownerDistance() {
        return 1.6;
    }

    @Override
    protected String spellId() {
        return "irons_spellbooks:electrocute";
    }
}
