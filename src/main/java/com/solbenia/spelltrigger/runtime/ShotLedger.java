package com.solbenia.spelltrigger.runtime;

import com.solbenia.spelltrigger.runtime.SpellBehaviorClassifier.Behavior;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/// Shots of spell-carrying guns, from the moment the gun fires until its
/// bullet hits or leaves the level.
final class ShotLedger {
    /// A fired shot that no bullet claims within this many ticks is dropped.
    private static final long PENDING_TICKS = 5;
    private final Map<UUID, Shot> pendingByShooter = new HashMap<>();
    private final Map<UUID, Shot> byBullet = new HashMap<>();

    /// Records a shot fired by [shooter]; a newer shot replaces one still
    /// pending.
    void record(LivingEntity shooter, Shot shot) {
        pendingByShooter.put(shooter.getUUID(), shot);
    }

    /// Hands the shooter's pending shot, if any, to the bullet carrying it.
    void claim(Entity bullet, Entity shooter) {
        Shot shot = pendingByShooter.remove(shooter.getUUID());
        if (shot != null) {
            byBullet.put(bullet.getUUID(), shot);
        }
    }

    /// Returns the bullet's shot once; later calls return `null`.
    Shot take(Entity bullet) {
        return byBullet.remove(bullet.getUUID());
    }

    void drop(Entity bullet) {
        byBullet.remove(bullet.getUUID());
    }

    void expire(long now) {
        Iterator<Shot> iterator = pendingByShooter.values().iterator();
        while (iterator.hasNext()) {
            if (now - iterator.next().firedAt() > PENDING_TICKS) {
                iterator.remove();
            }
        }
    }

    /// What the gun carried when it fired: spell, level, how it will be cast,
    /// whether a tamed shooter casts for its owner, and a copy of the gun.
    record SpellPayload(ResourceLocation spellId, int level, Behavior behavior, boolean delegated,
                        ItemStack castingGun) {
    }

    record Shot(LivingEntity shooter, UUID sponsorId, SpellPayload payload, AimTrajectory aimTrajectory,
                long firedAt) {
    }
}
