// Stand-in for the spell mod's ray of siphoning: each pulse hurts the first living entity along the caster's look and heals the caster by as much.
package io.redspace.ironsspellbooks.spells.blood;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;
import io.redspace.ironsspellbooks.render.SpellRenderingHelper;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class RayOfSiphoningSpell extends AbstractSpell {
    public RayOfSiphoningSpell() {
        super("ray_of_siphoning", CastType.CONTINUOUS, 8, 200, 100, 2.0F);
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource source, MagicData magicData) {
        LivingEntity target = SpellRenderingHelper.rayTarget(caster);
        float damage = getSpellPower(spellLevel, caster);
        if (target != null && DamageSources.applyDamage(target, damage, new SpellDamageSource(getSpellId(), caster, caster))) {
            caster.heal(damage);
        }
    }
}
