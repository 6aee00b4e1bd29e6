// Stand-in for FML's ModConfig: only its Type, the kind of a registered config.
package net.neoforged.fml.config;

public final class ModConfig {
    public enum Type {
        COMMON
    }
}
