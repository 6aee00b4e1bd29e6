// Stand-in for the spell mod's SpellDamageSource: damage dealt by a spell.
package io.redspace.ironsspellbooks.damage;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

public class SpellDamageSource extends DamageSource {
    public SpellDamageSource(String spellId, Entity directEntity, Entity causingEntity) {
        super(spellId, directEntity, causingEntity);
    }
}
