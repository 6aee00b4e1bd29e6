// Stand-in for the spell mod's starfall: rains comets around the target position while it is channelled.
package io.redspace.ironsspellbooks.spells.ender;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.capabilities.magic.TargetEntityCastData;
import io.redspace.ironsspellbooks.entity.spells.comet.Comet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class StarfallSpell extends AbstractSpell {
    public StarfallSpell() {
        super("starfall", CastType.CONTINUOUS, 5, 160, 80, 4.0F);
    }

    @Override
    public void onServerCastTick(Level level, int spellLevel, LivingEntity caster, MagicData magicData) {
        if (magicData.getCastDurationRemaining() % 5 != 0 || !(magicData.getAdditionalCastData() instanceof TargetEntityCastData data)) {
            return;
        }
        Vec3 center = data.getTargetPosition((ServerLevel) level);
        if (center == null) {
            return;
        }
        Comet comet = new Comet(level);
        comet.setOwner(caster);
        comet.setPos(center.add((caster.getRandom().nextDouble() - 0.5) * 6.0, 8.0, (caster.getRandom().nextDouble() - 0.5) * 6.0));
        comet.shoot(new Vec3(0, -1, 0), 1.0F);
        comet.setDamage(getSpellPower(spellLevel, caster));
        level.addFreshEntity(comet);
    }
}
