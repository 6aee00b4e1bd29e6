// Stand-in for the spell mod's AbstractMagicProjectile: a spell projectile that flies, damages what it hits and sends spawn data to clients.
package io.redspace.ironsspellbooks.entity.spells;

import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.entity.IEntityWithComplexSpawn;

public abstract class AbstractMagicProjectile extends Projectile implements IEntityWithComplexSpawn {
    private float damage;
    private boolean landed;

    protected AbstractMagicProjectile(Level level) {
        super(level, 0.3F);
    }

    public void shoot(Vec3 direction, float speed) {
        setDeltaMovement(direction.normalize().scale(speed));
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    public boolean collidesWithBlocks() {
        return true;
    }

    protected abstract String spellId();

    @Override
    public void tick() {
        if (landed || tickCount > 200) {
            if (!level().isClientSide()) {
                discard();
            }
            return;
        }
        Vec3 next = position().add(getDeltaMovement());
        HitResult hit = findHit(position(), next);
        if (hit == null) {
            setPos(next);
        } else {
            setPos(hit.getLocation());
            onHit(hit);
        }
    }

    protected void onHit(HitResult hit) {
        if (hit instanceof EntityHitResult entityHit) {
            if (!level().isClientSide()) {
                Entity target = entityHit.getEntity();
                DamageSources.applyDamage(target, damage, new SpellDamageSource(spellId(), this, getOwner()));
                discard();
            }
        } else if (hit.getType() == HitResult.Type.BLOCK && collidesWithBlocks()) {
            setDeltaMovement(Vec3.ZERO);
            landed = true;
        }
    }

    @Override
    public void writeSpawnData(RegistryFriendlyByteBuf buffer) {
        buffer.writeFloat(damage);
    }

    @Override
    public void readSpawnData(RegistryFriendlyByteBuf buffer) {
        damage = buffer.readFloat();
    }
}
