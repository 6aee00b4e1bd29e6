// Stand-in for the spell mod's DamageSources: posts SpellDamageEvent, then hurts the target unless it was cancelled.
package io.redspace.ironsspellbooks.damage;

import io.redspace.ironsspellbooks.api.events.SpellDamageEvent;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.NeoForge;

public final class DamageSources {
    private DamageSources() {
    }

    public static boolean applyDamage(Entity target, float amount, SpellDamageSource source) {
        return target instanceof LivingEntity living
                && !NeoForge.EVENT_BUS.post(new SpellDamageEvent(living, source)).isCanceled()
                && living.hurt(source, amount);
    }
}
