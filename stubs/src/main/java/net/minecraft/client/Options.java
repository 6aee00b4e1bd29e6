// Stand-in for Minecraft's Options: the client settings used here.
package net.minecraft.client;

public class Options {
    public boolean hideGui;
}
