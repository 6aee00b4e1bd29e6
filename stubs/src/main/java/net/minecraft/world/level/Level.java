// Stand-in for Minecraft's Level: the entities, the solid blocks, the game time and the particles added.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

public abstract class Level {
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Set<BlockPos> solidBlocks;
    private final List<Particle> particles = new ArrayList<>();
    protected long gameTime;

    protected Level(Set<BlockPos> solidBlocks) {
        this.solidBlocks = solidBlocks;
    }

    public abstract boolean isClientSide();

    public long getGameTime() {
        return gameTime;
    }

    public void addParticle(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) {
        // Records every call and drops the velocity; a Minecraft server level ignores particles.
        particles.add(new Particle(type, new Vec3(x, y, z)));
    }

    public List<Particle> getParticles() {
        return particles;
    }

    public boolean addFreshEntity(Entity entity) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) {
            return false;
        }
        entities.put(entity.getId(), entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        if (entities.remove(entity.getId()) != null) {
            NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
        }
    }

    public Entity getEntity(int id) {
        return entities.get(id);
    }

    public List<Entity> getEntities() {
        return new ArrayList<>(entities.values());
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(box) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public Player getPlayerByUUID(UUID uuid) {
        for (Entity entity : entities.values()) {
            if (entity instanceof Player player && player.getUUID().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    public boolean isSolid(BlockPos pos) {
        return solidBlocks.contains(pos);
    }

    public Set<BlockPos> getSolidBlocks() {
        return solidBlocks;
    }

    public BlockHitResult clip(Vec3 from, Vec3 to) {
        Vec3 step = to.subtract(from);
        // Samples every 0.02 blocks rather than tracing voxels as Minecraft does; a 1-block ray
        // takes 50 samples and may miss a block it only grazes.
        int steps = Math.max(1, (int) Math.ceil(step.length() / 0.02));
        BlockPos previous = BlockPos.containing(from);
        for (int i = 1; i <= steps; i++) {
            Vec3 point = from.add(step.scale((double) i / steps));
            BlockPos pos = BlockPos.containing(point);
            if (!pos.equals(previous) && isSolid(pos)) {
                Direction face = Direction.fromDelta(Integer.signum(previous.x() - pos.x()),
                        Integer.signum(previous.y() - pos.y()), Integer.signum(previous.z() - pos.z()));
                // The hit point is the last sample before the block, not Minecraft's exact face
                // crossing.
                return new BlockHitResult(from.add(step.scale((double) (i - 1) / steps)), face == null ? Direction.UP : face);
            }
            previous = pos;
        }
        // No hit gives null here; Minecraft's clip returns a miss result.
        return null;
    }

    public HitResult clipIncludingEntities(Vec3 from, Vec3 to, Predicate<LivingEntity> filter) {
        BlockHitResult block = clip(from, to);
        Vec3 end = block == null ? to : block.getLocation();
        EntityHitResult nearest = null;
        for (LivingEntity entity : getEntitiesOfClass(LivingEntity.class, new AABB(from, end).inflate(1.0),
                candidate -> candidate.isPickable() && filter.test(candidate))) {
            Vec3 point = entity.getBoundingBox().clip(from, end).orElse(null);
            if (point != null && (nearest == null || point.distanceToSqr(from) < nearest.getLocation().distanceToSqr(from))) {
                nearest = new EntityHitResult(entity, point);
            }
        }
        return nearest != null ? nearest : block;
    }

    public record Particle(ParticleOptions type, Vec3 position) {
    }
}
