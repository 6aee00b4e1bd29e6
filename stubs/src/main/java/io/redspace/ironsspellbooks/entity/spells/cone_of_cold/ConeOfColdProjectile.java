// Stand-in for the spell mod's cone of cold.
package io.redspace.ironsspellbooks.entity.spells.cone_of_cold;

import io.redspace.ironsspellbooks.entity.spells.AbstractConeProjectile;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.level.Level;

public class ConeOfColdProjectile extends AbstractConeProjectile {
    public ConeOfColdProjectile(Level level) {
        super(level, ParticleTypes.SNOWFLAKE, 1.5, "irons_spellbooks:cone_of_cold");
    }
}
