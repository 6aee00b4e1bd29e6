// Stand-in for the spell mod's shockwave: hurts every living entity around the caster; it cannot be cast with nobody in reach.
package io.redspace.ironsspellbooks.spells.lightning;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ShockwaveSpell extends AbstractSpell {
    public ShockwaveSpell() {
        super("shockwave", CastType.INSTANT, 20, 60, 0, 6.0F);
    }

    private static List<LivingEntity> inReach(Level level, LivingEntity caster) {
        return level.getEntitiesOfClass(LivingEntity.class, caster.getBoundingBox().inflate(4.0),
                candidate -> candidate != caster && candidate.isAlive() && candidate.distanceTo(caster) <= 4.0F);
    }

    @Override
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity caster, MagicData magicData) {
        return !inReach(level, caster).isEmpty();
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource source, MagicData magicData) {
        for (LivingEntity target : inReach(level, caster)) {
            DamageSources.applyDamage(target, getSpellPower(spellLevel, caster), new SpellDamageSource(getSpellId(), caster, caster));
        }
    }
}
