// Stand-in for Minecraft's GuiGraphics: records each rectangle, text and icon drawn, in screen pixels.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.joml.Vector3f;

public class GuiGraphics {
    private final int width;
    private final int height;
    private final PoseStack pose = new PoseStack();
    private final List<Drawn> drawn = new ArrayList<>();

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public PoseStack pose() {
        return pose;
    }

    public List<Drawn> drawn() {
        return drawn;
    }

    private int[] at(int x, int y) {
        Vector3f point = pose.last().pose().transformPosition(new Vector3f(x, y, 0));
        return new int[] {Math.round(point.x), Math.round(point.y)};
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        int[] from = at(x1, y1);
        int[] to = at(x2, y2);
        drawn.add(new Drawn("fill", from[0], from[1], to[0], to[1], color, null));
    }

    /**
     * u, v and the texture size are ignored and only the texture name is recorded, while the game
     * draws that region of the texture.
     */
    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
        int[] from = at(x, y);
        int[] to = at(x + width, y + height);
        drawn.add(new Drawn("icon", from[0], from[1], to[0], to[1], 0, texture.toString()));
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        int[] from = at(x, y);
        // The shadow flag is ignored; the text box is the stub font's width by 9 pixels, which is
        // the game font's line height.
        drawn.add(new Drawn("text", from[0], from[1], from[0] + font.width(text), from[1] + 9, color, text));
        return from[0] + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public record Drawn(String kind, int x1, int y1, int x2, int y2, int color, String text) {
    }
}
