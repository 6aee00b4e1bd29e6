// Stand-in for the spell mod's firebolt: launches a firebolt projectile from the caster's eyes along its look.
package io.redspace.ironsspellbooks.spells.fire;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.entity.spells.firebolt.FireboltProjectile;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class FireboltSpell extends AbstractSpell {
    public FireboltSpell() {
        super("firebolt", CastType.INSTANT, 15, 30, 0, 8.0F);
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource source, MagicData magicData) {
        FireboltProjectile firebolt = new FireboltProjectile(level);
        firebolt.setOwner(caster);
        firebolt.setPos(caster.getEyePosition());
        firebolt.shoot(caster.getLookAngle(), 1.5F);
        firebolt.setDamage(getSpellPower(spellLevel, caster));
        level.addFreshEntity(firebolt);
    }
}
