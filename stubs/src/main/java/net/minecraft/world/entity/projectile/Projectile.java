// Stand-in for Minecraft's Projectile: an entity with an owner that moves by its motion and finds what it hits.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private int ownerId = -1;

    protected Projectile(Level level, float size) {
        super(level, size, size);
    }

    public Entity getOwner() {
        return ownerId < 0 ? null : level().getEntity(ownerId);
    }

    public void setOwner(Entity owner) {
        ownerId = owner == null ? -1 : owner.getId();
    }

    protected HitResult findHit(Vec3 from, Vec3 to) {
        return level().clipIncludingEntities(from, to, candidate -> candidate != getOwner() && candidate.isAlive());
    }
}
