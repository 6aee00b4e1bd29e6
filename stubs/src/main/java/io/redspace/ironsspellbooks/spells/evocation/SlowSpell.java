// Stand-in for the spell mod's slow: slows every living entity near the target's position.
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
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class SlowSpell extends AbstractSpell {
    public SlowSpell() {
        super("slow", CastType.INSTANT, 10, 40, 0, 1.0F);
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource source, MagicData magicData) {
        if (!(magicData.getAdditionalCastData() instanceof TargetEntityCastData data)) {
            return;
        }
        Vec3 center = data.getTargetPosition((ServerLevel) level);
        if (center == null) {
            return;
        }
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, new AABB(center, center).inflate(2.0),
                candidate -> candidate != caster)) {
            entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100 * spellLevel, spellLevel - 1), caster);
        }
    }
}
