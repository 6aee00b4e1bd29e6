// Stand-in for the spell mod's telekinesis: pulls the held entity toward the point the caster looks at.
package io.redspace.ironsspellbooks.spells.eldritch;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.capabilities.magic.TelekinesisData;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class TelekinesisSpell extends AbstractSpell {
    public TelekinesisSpell() {
        super("telekinesis", CastType.CONTINUOUS, 4, 100, 100, 1.0F);
    }

    @Override
    public void onServerCastTick(Level level, int spellLevel, LivingEntity caster, MagicData magicData) {
        if (!(magicData.getAdditionalCastData() instanceof TelekinesisData data)) {
            return;
        }
        Entity target = data.getTarget((ServerLevel) level);
        if (target == null) {
            return;
        }
        Vec3 hold = caster.getEyePosition().add(caster.getLookAngle().scale(data.getDistance()));
        Vec3 pull = hold.subtract(target.position());
        double step = Math.min(pull.length(), data.getStrength() * 0.1);
        target.setPos(target.position().add(pull.normalize().scale(step)));
    }
}
