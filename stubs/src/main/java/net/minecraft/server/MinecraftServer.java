// Stand-in for Minecraft's MinecraftServer: one level, the player list and the tick loop.
package net.minecraft.server;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private final ServerLevel level;
    private int tickCount;

    public MinecraftServer(Set<BlockPos> solidBlocks) {
        level = new ServerLevel(this, solidBlocks);
    }

    public ServerLevel overworld() {
        return level;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public int getTickCount() {
        return tickCount;
    }

    /**
     * Only ServerTickEvent.Post is posted, not Pre, and tracked entity updates go to the client
     * level right after it.
     */
    public void tickServer() {
        tickCount++;
        level.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
        level.sendTrackedUpdates();
    }
}
