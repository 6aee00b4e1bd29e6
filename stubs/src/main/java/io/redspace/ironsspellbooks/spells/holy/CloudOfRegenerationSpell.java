// Stand-in for the spell mod's cloud of regeneration: heals every living entity around the caster while it is channelled.
package io.redspace.ironsspellbooks.spells.holy;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastType;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class CloudOfRegenerationSpell extends AbstractSpell {
    public CloudOfRegenerationSpell() {
        super("cloud_of_regeneration", CastType.CONTINUOUS, 5, 200, 100, 1.0F);
    }

    @Override
    public void onServerCastTick(Level level, int spellLevel, LivingEntity caster, MagicData magicData) {
        if (magicData.getCastDurationRemaining() % 10 != 0) {
            return;
        }
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, caster.getBoundingBox().inflate(4.0),
                LivingEntity::isAlive)) {
            entity.heal(getSpellPower(spellLevel, caster));
        }
    }
}
