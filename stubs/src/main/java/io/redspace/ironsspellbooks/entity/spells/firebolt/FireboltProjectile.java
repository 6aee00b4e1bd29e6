// Stand-in for the spell mod's firebolt projectile.
package io.redspace.ironsspellbooks.entity.spells.firebolt;

import io.redspace.ironsspellbooks.entity.spells.AbstractMagicProjectile;

import net.minecraft.world.level.Level;

public class FireboltProjectile extends AbstractMagicProjectile {
    public FireboltProjectile(Level level) {
        super(level);
    }

    @Override
    protected String spellId() {
        return "irons_spellbooks:firebolt";
    }
}
