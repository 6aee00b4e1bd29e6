package com.solbenia.spelltrigger.runtime;

import com.solbenia.spelltrigger.util.GunSpellAccess;
import com.tacz.guns.api.event.common.EntityHurtByGunEvent;
import com.tacz.guns.api.event.common.GunFireEvent;
import com.tacz.guns.api.event.server.AmmoHitBlockEvent;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.entity.EntityKineticBullet;

import io.redspace.ironsspellbooks.api.spells.SpellData;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/// Turns gun events into impact casts: a shot records the spell its gun
/// carries, its bullet claims it, and the bullet's first hit casts it. Acts on
/// the server side only.
public final class ShotSpellEvents {
    private final ImpactSpellExecutor executor = new ImpactSpellExecutor();
    private final ShotLedger ledger = new ShotLedger();

    public boolean interruptContinuousCast(ServerPlayer player) {
        return executor.interruptContinuousCast(player);
    }

    /// Records a pending shot when a player, or a tamed shooter allowed to cast
    /// for its online owner, fires a gun carrying a usable spell.
    public void onGunFire(GunFireEvent event) {
        LivingEntity shooter = event.getShooter();
        if (!(shooter.level() instanceof ServerLevel level)) {
            return;
        }
        GunCastIdentity identity = GunCastIdentity.resolve(shooter);
        if (identity == null) {
            return;
        }
        ItemStack gun = event.getGunItemStack();
        SpellData spell = GunSpellAccess.getSpell(gun, IGun.getIGunOrNull(gun));
        if (!GunSpellAccess.isUsableSpell(spell)) {
            return;
        }
        ShotLedger.SpellPayload payload = new ShotLedger.SpellPayload(spell.getSpell().getSpellResource(),
                spell.getSpell().getLevelFor(spell.getLevel(), identity.sponsor()),
                SpellBehaviorClassifier.classify(spell.getSpell()), identity.delegated(), gun.copy());
        ledger.record(shooter, new ShotLedger.Shot(shooter, identity.sponsor().getUUID(), payload,
                new AimTrajectory(shooter.getEyePosition(), shooter.getLookAngle()), level.getServer().getTickCount()));
    }

    public void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()) {
            return;
        }
        Entity entity = event.getEntity();
        if (entity instanceof EntityKineticBullet bullet && bullet.getOwner() != null) {
            ledger.claim(bullet, bullet.getOwner());
        }
        executor.onEntityJoin(entity);
        DelegatedCastProtection.trackSpawn(entity);
    }

    public void onEntityLeave(Entity entity) {
        DelegatedCastProtection.forget(entity);
        ledger.drop(entity);
    }

    /// Casts at the living entity hit, at the bullet's position when it hit.
    public void onEntityHit(EntityHurtByGunEvent.Pre event) {
        Entity bullet = event.getBullet();
        if (bullet.level().isClientSide() || !(event.getHurtEntity() instanceof LivingEntity target)) {
            return;
        }
        ShotLedger.Shot shot = ledger.take(bullet);
        if (shot != null) {
            cast(bullet, shot, ImpactContext.forEntity(target, bullet.position(), bullet, shot.shooter(),
                    shot.aimTrajectory()));
        }
    }

    public void onBlockHit(AmmoHitBlockEvent event) {
        if (event.getLevel().isClientSide()) {
            return;
        }
        ShotLedger.Shot shot = ledger.take(event.getAmmo());
        if (shot != null) {
            cast(event.getAmmo(), shot, ImpactContext.forBlock(event.getHitResult(), event.getAmmo(), shot.shooter(),
                    shot.aimTrajectory()));
        }
    }

    public void onServerTick(ServerTickEvent.Post event) {
        long now = event.getServer().getTickCount();
        executor.tick(event.getServer(), now);
        ledger.expire(now);
    }

    /// The sponsor is looked up again at impact; nothing is cast once it is
    /// offline.
    private void cast(Entity bullet, ShotLedger.Shot shot, ImpactContext context) {
        ServerPlayer sponsor = GunCastIdentity.findSponsor(((ServerLevel) bullet.level()).getServer(), shot.sponsorId());
        if (sponsor != null) {
            executor.cast(sponsor, shot.shooter(), context, shot.payload());
        }
    }
}
