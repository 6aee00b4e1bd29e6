// Stand-in for Minecraft's MobEffects: the effects used here.
package net.minecraft.world.effect;

public final class MobEffects {
    public static final MobEffect MOVEMENT_SLOWDOWN = new MobEffect("slowness");

    private MobEffects() {
    }
}
