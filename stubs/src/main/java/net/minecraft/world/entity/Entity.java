// Stand-in for Minecraft's Entity: id, UUID, level, position, motion, rotation, bounding box, custom name, persistent data and removal.
package net.minecraft.world.entity;

import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    public static final EntityDataAccessor<Component> DATA_CUSTOM_NAME = new EntityDataAccessor<>(2);
    private int id = NEXT_ID.incrementAndGet();
    /**
     * The UUID is built from the id, where Minecraft picks a random one.
     */
    private UUID uuid = new UUID(0x5EED, id);
    private final Level level;
    private final float width;
    private final float height;
    private double x;
    private double y;
    private double z;
    public double xOld;
    public double yOld;
    public double zOld;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    public int tickCount;
    public boolean noCulling;
    private Component customName;
    private boolean removed;
    private final CompoundTag persistentData = new CompoundTag();
    /**
     * Seeded with the id, so every run repeats; Minecraft's entity random is not seeded this way.
     */
    private final RandomSource random = RandomSource.create(id);

    protected Entity(Level level, float width, float height) {
        this.level = level;
        this.width = width;
        this.height = height;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public Level level() {
        return level;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setPos(Vec3 position) {
        setPos(position.x, position.y, position.z);
    }

    public void setOldPosAndRot() {
        xOld = x;
        yOld = y;
        zOld = z;
        yRotO = yRot;
        xRotO = xRot;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public AABB getBoundingBox() {
        return new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    public float getEyeHeight() {
        return height * 0.85F;
    }

    public Vec3 getEyePosition() {
        return position().add(0, getEyeHeight(), 0);
    }

    /**
     * Empty here, while Minecraft's Entity.tick runs baseTick.
     */
    public void tick() {
    }

    public Component getCustomName() {
        return customName;
    }

    public void setCustomName(Component name) {
        boolean changed = !Objects.equals(text(name), text(customName));
        customName = name;
        if (changed) {
            onSyncedDataUpdated(DATA_CUSTOM_NAME);
        }
    }

    private static String text(Component component) {
        return component == null ? null : component.getString();
    }

    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {
    }

    /**
     * These three setters ignore their argument, where Minecraft stores each in the entity's
     * synced data.
     */
    public void setCustomNameVisible(boolean visible) {
    }

    public void setInvisible(boolean invisible) {
    }

    public void setNoGravity(boolean noGravity) {
    }

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        if (!removed) {
            removed = true;
            level.removeEntity(this);
        }
    }

    public boolean isAlive() {
        return !removed;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public RandomSource getRandom() {
        return random;
    }

    public float distanceTo(Entity other) {
        return (float) position().distanceTo(other.position());
    }

    /**
     * With no custom name this gives the class's simple name, not the entity type's translated
     * name as in Minecraft.
     */
    public String getName() {
        return customName != null ? customName.getString() : getClass().getSimpleName();
    }
}
