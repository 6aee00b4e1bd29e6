// Stand-in for Minecraft's ServerPlayer: a player on the server, whose tick also runs the spell mod's per-player update.
package net.minecraft.server.level;

import io.redspace.ironsspellbooks.api.magic.MagicData;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer server;

    public ServerPlayer(MinecraftServer server, ServerLevel level) {
        super(level);
        this.server = server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    @Override
    public void tick() {
        super.tick();
        MagicData.getPlayerMagicData(this).tick(this);
    }
}
