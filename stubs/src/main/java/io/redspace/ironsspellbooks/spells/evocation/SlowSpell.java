// Stand-in for the spell mod's slow: slows the living entity the cast targets.
package io.redspace.ironsspellbooks.spells.evocation;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.capabilities.magic.TargetEntityCastData;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class SlowSpell extends AbstractSpell {
    public SlowSpell() {
        super("slow", CastType.INSTANT, 10, 40, 0, 1.0F);
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource source, MagicData magicData) {
        LivingEntity target = magicData.getAdditionalCastData() instanceof TargetEntityCastData data
                ? data.getTarget((ServerLevel) level) : null;
        if (target != null) {
            target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100 * spellLevel, spellLevel - 1), caster);
        }
    }
}
