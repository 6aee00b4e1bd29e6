// Stand-in for Minecraft's ServerLevel: ticks its entities one by one, and lets a connected client level track them.
package net.minecraft.server.level;

import java.util.Set;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private ClientLevel tracker;

    public ServerLevel(MinecraftServer server, Set<BlockPos> solidBlocks) {
        super(solidBlocks);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public void setTracker(ClientLevel tracker) {
        this.tracker = tracker;
    }

    @Override
    public boolean isClientSide() {
        return false;
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        boolean added = super.addFreshEntity(entity);
        // Where Minecraft sends spawn packets through entity tracking, a new entity is copied
        // straight into the one attached client level.
        if (added && tracker != null) {
            tracker.track(entity);
        }
        return added;
    }

    @Override
    public void removeEntity(Entity entity) {
        super.removeEntity(entity);
        if (tracker != null) {
            tracker.untrack(entity);
        }
    }

    public void tick() {
        gameTime++;
        for (Entity entity : getEntities()) {
            if (!entity.isRemoved()) {
                tickNonPassenger(entity);
            }
        }
    }

    public void sendTrackedUpdates() {
        if (tracker != null) {
            tracker.tick();
        }
    }

    public void tickNonPassenger(Entity entity) {
        entity.setOldPosAndRot();
        entity.tickCount++;
        entity.tick();
    }
}
