// Stand-in for Minecraft's Player (also the client's copy of a player).
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private boolean creative;

    public Player(Level level) {
        super(level, 0.6F, 1.8F);
    }

    public boolean isCreative() {
        return creative;
    }

    public void setCreative(boolean creative) {
        this.creative = creative;
    }
}
