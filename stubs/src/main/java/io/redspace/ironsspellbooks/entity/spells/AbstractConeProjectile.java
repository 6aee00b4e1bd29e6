// Stand-in for the spell mod's AbstractConeProjectile: a cone in front of its owner that hurts what is inside it and shows particles on the client.
package io.redspace.ironsspellbooks.entity.spells;

import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractConeProjectile extends Projectile {
    private static final double RANGE = 6.0;
    private final ParticleOptions particle;
    private final double ownerDistance;
    private final String spellId;
    private float damage;

    protected AbstractConeProjectile(Level level, ParticleOptions particle, double ownerDistance, String spellId) {
        super(level, 1.0F);
        this.particle = particle;
        this.ownerDistance = ownerDistance;
        this.spellId = spellId;
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    public void spawnParticles() {
        Entity owner = getOwner();
        if (owner == null) {
            return;
        }
        Vec3 direction = owner.getLookAngle();
        Vec3 start = owner.position().add(0.0, owner.getEyeHeight() * 0.9, 0.0).add(direction.scale(ownerDistance));
        for (int i = 0; i < 4; i++) {
            Vec3 point = start.add(direction.scale(i * 1.5));
            level().addParticle(particle, point.x, point.y, point.z, direction.x, direction.y, direction.z);
        }
    }

    @Override
    public void tick() {
        if (level().isClientSide()) {
            spawnParticles();
        } else if (tickCount % 10 == 0) {
            Vec3 direction = getLookAngle();
            for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(RANGE),
                    candidate -> candidate != getOwner() && inCone(candidate, direction))) {
                DamageSources.applyDamage(target, damage, new SpellDamageSource(spellId, this, getOwner()));
            }
        }
    }

    private boolean inCone(LivingEntity target, Vec3 direction) {
        Vec3 toTarget = target.getBoundingBox().getCenter().subtract(position());
        return toTarget.length() <= RANGE && toTarget.normalize().dot(direction) >= 0.8;
    }
}
