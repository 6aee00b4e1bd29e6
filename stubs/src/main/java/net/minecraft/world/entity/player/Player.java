// Stand-in for Minecraft's Player (also the client's copy of a player); stand-in players play in survival.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    public Player(Level level) {
        super(level, 0.6F, 1.8F);
    }

    public boolean isCreative() {
        return false;
    }
}
