// Stand-in for Minecraft's ParticleTypes: the particle kinds used here.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleOptions PORTAL = () -> "portal";
    public static final ParticleOptions ENCHANT = () -> "enchant";
    public static final ParticleOptions SNOWFLAKE = () -> "snowflake";
    public static final ParticleOptions ELECTRIC_SPARK = () -> "electric_spark";

    private ParticleTypes() {
    }
}
