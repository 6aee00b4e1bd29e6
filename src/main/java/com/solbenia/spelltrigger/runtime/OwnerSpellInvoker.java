package com.solbenia.spelltrigger.runtime;

import com.solbenia.spelltrigger.config.SpellTriggerConfig;
import com.solbenia.spelltrigger.network.DelegatedSpellCastPacket;
import com.solbenia.spelltrigger.network.SpellTriggerNetwork;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.magic.SpellSelectionManager;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.capabilities.magic.PlayerCooldowns;
import io.redspace.ironsspellbooks.capabilities.magic.TelekinesisData;
import io.redspace.ironsspellbooks.spells.eldritch.TelekinesisSpell;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/// Runs the spell mod's cast steps for the owner through the shooter, or
/// through a continuous cast's anchor. Mana and cooldowns are always the
/// owner's.
final class OwnerSpellInvoker {
    /// Imbued weapons cast as swords do, which consumes mana.
    static final CastSource CAST_SOURCE = CastSource.SWORD;

    private OwnerSpellInvoker() {
    }

    /// Where the caster stands while a cast step runs.
    enum CastPose {
        /// At the magic circle, facing the continuous target.
        CONTINUOUS_CIRCLE,
        /// At the continuous target point.
        CONTINUOUS_POSITION,
        /// Wherever the caster already is.
        ORIGINAL_PLAYER,
        /// On the shot line behind the impact, facing along the shot.
        IMPACT_TRAJECTORY
    }

    /// Session data sharing mana and cooldowns with the owner; a delegated
    /// shooter keeps its own recasts.
    static MagicData newSessionData(ServerPlayer owner, LivingEntity shooter, ItemStack castingGun) {
        return new ImpactMagicData(owner, shooter != owner);
    }

    static void releaseSessionData(MagicData data) {
        data.resetCastingState();
        data.setAdditionalCastData(null);
    }

    /// Aims the cast at [target], pinned to the impact point.
    static boolean prepareTargeted(ServerPlayer owner, LivingEntity shooter, ImpactContext context, LivingEntity target,
                                   AbstractSpell spell, int level, ItemStack castingGun, MagicData data) {
        if (!canCast(owner, spell, level)) {
            return false;
        }
        data.setAdditionalCastData(new ImpactTargetCastData(target, context.currentImpactPoint()));
        return true;
    }

    /// Runs the spell's own pre-cast check from the posed caster.
    static boolean prepareNative(ServerPlayer owner, LivingEntity shooter, ImpactContext context, AbstractSpell spell,
                                 int level, ItemStack castingGun, MagicData data, CastPose pose) {
        return canCast(owner, spell, level)
                && posed(shooter, context, pose, () -> spell.checkPreCastConditions(shooter.level(), level, shooter, data));
    }

    /// Telekinesis holds the followed target; every other continuous spell
    /// aims at the target, pinned to the continuous target point.
    static boolean prepareContinuous(ServerPlayer owner, LivingEntity shooter, ImpactContext context, LivingEntity target,
                                     AbstractSpell spell, int level, ItemStack castingGun, MagicData data, CastPose pose) {
        if (!canCast(owner, spell, level)) {
            return false;
        }
        data.setAdditionalCastData(spell instanceof TelekinesisSpell
                ? new TelekinesisData(shooter.distanceTo(target), target, 6)
                : new ImpactTargetCastData(target, context.continuousTargetPoint()));
        return true;
    }

    static void initiate(ServerPlayer owner, LivingEntity shooter, AbstractSpell spell, int level, ItemStack castingGun,
                         MagicData data) {
        data.initiateCast(spell, level, spell.getEffectiveCastTime(level, shooter), CAST_SOURCE,
                SpellSelectionManager.MAINHAND);
    }

    static void preCast(ServerPlayer owner, LivingEntity shooter, ImpactContext context, AbstractSpell spell, int level,
                        ItemStack castingGun, MagicData data, CastPose pose) {
        posed(shooter, context, pose, () -> {
            spell.onServerPreCast(shooter.level(), level, shooter, data);
            return null;
        });
    }

    /// Pays the mana cost, casts from the posed shooter and, when
    /// [triggerCooldown] is set, starts the owner's cooldown.
    static void castPulse(ServerPlayer owner, LivingEntity shooter, ImpactContext context, AbstractSpell spell, int level,
                          ItemStack castingGun, MagicData data, boolean triggerCooldown, CastPose pose) {
        payMana(data, spell, level);
        posed(shooter, context, pose, () -> {
            spell.onCast(shooter.level(), level, shooter, CAST_SOURCE, data);
            return null;
        });
        announce(owner, shooter, spell, level, data);
        if (triggerCooldown) {
            applyCooldown(owner, spell);
        }
    }

    static void castTick(ServerPlayer owner, LivingEntity shooter, ImpactContext context, AbstractSpell spell, int level,
                         ItemStack castingGun, MagicData data, CastPose pose) {
        posed(shooter, context, pose, () -> {
            spell.onServerCastTick(shooter.level(), level, shooter, data);
            return null;
        });
    }

    static void complete(ServerPlayer owner, LivingEntity caster, ImpactContext context, AbstractSpell spell, int level,
                         ItemStack castingGun, MagicData data, boolean cancelled, CastPose pose) {
        posed(caster, context, pose, () -> {
            spell.onServerCastComplete(caster.level(), level, caster, data, cancelled);
            return null;
        });
    }

    /// One pulse cast by the anchor itself and paid by the owner; false when
    /// the owner's mana is short.
    static boolean castAnchorPulse(ServerPlayer owner, ArmorStand anchor, AbstractSpell spell, int level, MagicData data) {
        if (!hasMana(owner, spell, level)) {
            return false;
        }
        payMana(data, spell, level);
        spell.onCast(anchor.level(), level, anchor, CAST_SOURCE, data);
        announce(owner, anchor, spell, level, data);
        return true;
    }

    static boolean hasMana(ServerPlayer owner, AbstractSpell spell, int level) {
        return SpellTriggerConfig.ignoreManaCost() || !CAST_SOURCE.consumesMana()
                || MagicData.getPlayerMagicData(owner).getMana() >= spell.getManaCost(level);
    }

    /// Starts the owner's cooldown for [spell] and tells the owner's client.
    static void applyCooldown(ServerPlayer owner, AbstractSpell spell) {
        if (SpellTriggerConfig.ignoreCooldown()) {
            return;
        }
        PlayerCooldowns cooldowns = MagicData.getPlayerMagicData(owner).getPlayerCooldowns();
        cooldowns.addCooldown(spell, spell.getSpellCooldown());
        cooldowns.syncToPlayer(owner);
    }

    /// False for a null, removed or dead owner, whoever the shooter is.
    static boolean ownerAvailable(ServerPlayer owner, boolean delegated) {
        return owner != null && !owner.isRemoved() && !owner.isDeadOrDying();
    }

    /// A running cooldown (unless ignored) or short mana refuses the cast.
    private static boolean canCast(ServerPlayer owner, AbstractSpell spell, int level) {
        boolean coolingDown = !SpellTriggerConfig.ignoreCooldown()
                && MagicData.getPlayerMagicData(owner).getPlayerCooldowns().isOnCooldown(spell);
        return !coolingDown && hasMana(owner, spell, level);
    }

    private static void payMana(MagicData data, AbstractSpell spell, int level) {
        if (!SpellTriggerConfig.ignoreManaCost() && CAST_SOURCE.consumesMana()) {
            data.setMana(data.getMana() - spell.getManaCost(level));
        }
    }

    /// Plays the spell's client cast on a caster other than the owner for the
    /// players tracking it, since the spell mod only does so for its own casts.
    private static void announce(ServerPlayer owner, LivingEntity caster, AbstractSpell spell, int level, MagicData data) {
        if (caster != owner) {
            SpellTriggerNetwork.sendDelegatedCast(caster, new DelegatedSpellCastPacket(caster.getId(),
                    spell.getSpellResource(), level, CAST_SOURCE, data.getAdditionalCastData()));
        }
    }

    /// Poses the caster, runs the step and puts its position and rotation
    /// back, even when the step throws.
    private static <T> T posed(LivingEntity caster, ImpactContext context, CastPose pose, Supplier<T> step) {
        Vec3 position;
        Vec3 facing = null;
        switch (pose) {
            case CONTINUOUS_CIRCLE -> {
                position = context.continuousOrigin();
                facing = context.continuousDirection(position);
            }
            case CONTINUOUS_POSITION -> position = context.continuousTargetPoint();
            case IMPACT_TRAJECTORY -> {
                position = context.projectileLaunchOrigin();
                facing = context.projectileTrajectoryDirection();
            }
            default -> {
                return step.get();
            }
        }
        Vec3 previousPosition = caster.position();
        float previousYaw = caster.getYRot();
        float previousPitch = caster.getXRot();
        float previousYawO = caster.yRotO;
        float previousPitchO = caster.xRotO;
        caster.setPos(position);
        if (facing != null) {
            SpellEntityAlignment.setRotation(caster, facing);
        }
        try {
            return step.get();
        } finally {
            caster.setPos(previousPosition);
            caster.setYRot(previousYaw);
            caster.setXRot(previousPitch);
            caster.yRotO = previousYawO;
            caster.xRotO = previousPitchO;
        }
    }
}
