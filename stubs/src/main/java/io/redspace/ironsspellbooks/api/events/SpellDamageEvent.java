// Stand-in for the spell mod's SpellDamageEvent: posted before spell damage is dealt; cancelling prevents it.
package io.redspace.ironsspellbooks.api.events;

import io.redspace.ironsspellbooks.damage.SpellDamageSource;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class SpellDamageEvent extends Event implements ICancellableEvent {
    private final LivingEntity entity;
    private final SpellDamageSource source;

    public SpellDamageEvent(LivingEntity entity, SpellDamageSource source) {
        this.entity = entity;
        this.source = source;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    public SpellDamageSource getSpellDamageSource() {
        return source;
    }
}
