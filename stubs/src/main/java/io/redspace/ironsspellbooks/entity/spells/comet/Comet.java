// Stand-in for the spell mod's starfall comet projectile.
package io.redspace.ironsspellbooks.entity.spells.comet;

import io.redspace.ironsspellbooks.entity.spells.AbstractMagicProjectile;

import net.minecraft.world.level.Level;

public class Comet extends AbstractMagicProjectile {
    public Comet(Level level) {
        super(level);
    }

    @Override
    protected String spellId() {
        return "irons_spellbooks:starfall";
    }
}
