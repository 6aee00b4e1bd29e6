// Stand-in for the spell mod's cone of cold: keeps a cone of cold in front of the caster while it is channelled.
package io.redspace.ironsspellbooks.spells.ice;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.entity.spells.AbstractConeProjectile;
import io.redspace.ironsspellbooks.entity.spells.cone_of_cold.ConeOfColdProjectile;
import io.redspace.ironsspellbooks.spells.EntityCastData;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ConeOfColdSpell extends AbstractSpell {
    public ConeOfColdSpell() {
        this("cone_of_cold");
    }

    /**
     * In the mod, ElectrocuteSpell is a separate spell class; here this constructor lets it reuse
     * the whole cone logic under its own id.
     */
    protected ConeOfColdSpell(String name) {
        super(name, CastType.CONTINUOUS, 6, 140, 100, 3.0F);
    }

    protected AbstractConeProjectile createCone(Level level) {
        return new ConeOfColdProjectile(level);
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource source, MagicData magicData) {
        if (magicData.getAdditionalCastData() instanceof EntityCastData data && !data.getCastingEntity().isRemoved()) {
            return;
        }
        AbstractConeProjectile cone = createCone(level);
        cone.setOwner(caster);
        cone.setPos(caster.getEyePosition().add(caster.getLookAngle()));
        cone.setYRot(caster.getYRot());
        cone.setXRot(caster.getXRot());
        cone.setDamage(getSpellPower(spellLevel, caster));
        level.addFreshEntity(cone);
        magicData.setAdditionalCastData(new EntityCastData(cone));
    }

    @Override
    public void onServerCastComplete(Level level, int spellLevel, LivingEntity caster, MagicData magicData, boolean cancelled) {
        if (magicData.getAdditionalCastData() instanceof EntityCastData data) {
            data.getCastingEntity().discard();
        }
        super.onServerCastComplete(level, spellLevel, caster, magicData, cancelled);
    }
}
