/*
 * Subscribes to NeoForge events and passes gun fire, ammo hits, entity join and leave, and server
 * ticks to one shared ShotSpellEvents instance. It cancels spell damage and incoming damage when
 * DelegatedCastProtection.shouldBlock reports true, and it stops effects that shouldBlockSupport
 * flags. It also defines the marker names that MagicCircleParticles matches against armor-stand
 * custom names.
 */
package com.solbenia.spelltrigger.event;

import com.solbenia.spelltrigger.SpellTrigger;
import com.solbenia.spelltrigger.runtime.DelegatedCastProtection;
import com.solbenia.spelltrigger.runtime.ShotSpellEvents;
import com.tacz.guns.api.event.common.EntityHurtByGunEvent;
import com.tacz.guns.api.event.common.GunFireEvent;
import com.tacz.guns.api.event.server.AmmoHitBlockEvent;

import io.redspace.ironsspellbooks.api.events.SpellDamageEvent;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = SpellTrigger.MOD_ID)
public final class ProjectileSpellEvents {
    /**
     * MagicCircleParticles compares these strings exactly against marker custom names, so changing
     * one here changes which markers get particles.
     */
    public static final String MAGIC_CIRCLE_RENDER_ANCHOR = "spelltrigger:magic_circle_render_anchor";
    public static final String RAY_SIPHON_RENDER_ANCHOR = "spelltrigger:ray_siphon_render_anchor";
    public static final String MAGIC_CIRCLE_FADE_RENDER_ANCHOR = "spelltrigger:magic_circle_fade_render_anchor";
    public static final String RAY_SIPHON_FADE_RENDER_ANCHOR = "spelltrigger:ray_siphon_fade_render_anchor";
    public static final String BLACK_CUBE_EMITTER_ENTITY = "spelltrigger:black_cube_emitter_entity";

    /**
     * One instance serves every handler, so any state it keeps is shared across all of these
     * events.
     */
    private static final ShotSpellEvents DELEGATE = new ShotSpellEvents();

    private ProjectileSpellEvents() {
    }

    /**
     * Returns the delegate's result as is.
     */
    public static boolean interruptContinuousCast(ServerPlayer player) {
        return DELEGATE.interruptContinuousCast(player);
    }

    @SubscribeEvent
    public static void onGunFire(GunFireEvent event) {
        DELEGATE.onGunFire(event);
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        DELEGATE.onEntityJoin(event);
    }

    @SubscribeEvent
    public static void onEntityLeave(EntityLeaveLevelEvent event) {
        // Leave events are passed on only for server levels, so client-side entity removal never
        // reaches the delegate.
        if (!event.getLevel().isClientSide()) {
            DELEGATE.onEntityLeave(event.getEntity());
        }
    }

    @SubscribeEvent
    public static void onEntityHit(EntityHurtByGunEvent.Pre event) {
        DELEGATE.onEntityHit(event);
    }

    @SubscribeEvent
    public static void onBlockHit(AmmoHitBlockEvent event) {
        DELEGATE.onBlockHit(event);
    }

    @SubscribeEvent
    public static void onSpellDamage(SpellDamageEvent event) {
        // Spell damage is checked here and again as generic incoming damage below, so a blocked
        // hit is stopped at whichever event fires.
        if (DelegatedCastProtection.shouldBlock(event.getSpellDamageSource(), event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLivingDamage(LivingIncomingDamageEvent event) {
        if (DelegatedCastProtection.shouldBlock(event.getSource(), event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onEffectApplicable(MobEffectEvent.Applicable event) {
        // DO_NOT_APPLY stops the effect from being added, using the support check rather than the
        // damage check.
        if (DelegatedCastProtection.shouldBlockSupport(event.getEffectSource(), event.getEntity())) {
            event.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
        }
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        DELEGATE.onServerTick(event);
    }
}
