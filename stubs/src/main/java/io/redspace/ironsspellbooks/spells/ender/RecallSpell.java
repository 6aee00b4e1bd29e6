// Stand-in for the spell mod's recall: a long cast that sends the caster back to the world's origin.
package io.redspace.ironsspellbooks.spells.ender;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class RecallSpell extends AbstractSpell {
    public RecallSpell() {
        super("recall", CastType.LONG, 50, 200, 40, 1.0F);
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource source, MagicData magicData) {
        caster.setPos(0.5, 65.0, 0.5);
    }
}
