/*
 * Client HUD that lists spells whose cooldowns are still running, up to four at once, in a row
 * under the spell bar. show pushes a spell id onto a most-recent-first queue. On each GUI
 * post-render event, that queue is walked, ids whose spell is unknown or whose cooldown has ended
 * are dropped, and the rest are copied into two parallel arrays and drawn one entry each.
 */
package com.solbenia.spelltrigger.client;

import com.solbenia.spelltrigger.SpellTrigger;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.capabilities.magic.CooldownInstance;
import io.redspace.ironsspellbooks.player.ClientMagicData;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

import org.joml.Vector3f;

/**
 * Shows the cooldowns of recently delegated spells in a compact horizontal box.
 */
@EventBusSubscriber(modid = SpellTrigger.MOD_ID, value = Dist.CLIENT)
public final class DelegatedCooldownHud {
    private static final int MAX_ENTRIES = 4;
    private static final int ENTRY_WIDTH = 52;
    private static final int BOX_PADDING = 4;
    private static final int BOX_HEIGHT = 27;
    /**
     * Most recent first. show keeps at most MAX_ENTRIES ids with no duplicates, which lets
     * collectEntries fill the fixed-size arrays without overflowing.
     */
    private static final Deque<ResourceLocation> RECENT = new ArrayDeque<>();
    /**
     * Scratch arrays rebuilt each frame. Index i of both arrays describes the same entry, and
     * slots past the current count are nulled.
     */
    private static final AbstractSpell[] ACTIVE_SPELLS = new AbstractSpell[MAX_ENTRIES];
    private static final CooldownInstance[] ACTIVE_COOLDOWNS = new CooldownInstance[MAX_ENTRIES];

    private DelegatedCooldownHud() {
    }

    public static void show(ResourceLocation spellId) {
        if (spellId == null) {
            return;
        }

        // Removing first moves a repeat to the front instead of duplicating it. With [A, B, C, D],
        // show(B) gives [B, A, C, D], while show(E) gives [E, A, B, C, D] and the loop then trims
        // D.
        RECENT.remove(spellId);
        RECENT.addFirst(spellId);
        while (RECENT.size() > MAX_ENTRIES) {
            RECENT.removeLast();
        }
    }

    @SubscribeEvent
    public static void render(RenderGuiEvent.Post event) {
        render(event.getGuiGraphics());
    }

    private static void render(GuiGraphics graphics) {
        Minecraft minecraft = Minecraft.getInstance();
        // Returns before reading any cooldown data when there is no player, the GUI is hidden or
        // nothing has been shown.
        if (minecraft.player == null || minecraft.options.hideGui || RECENT.isEmpty()) {
            return;
        }

        int count = collectEntries();
        if (count == 0) {
            return;
        }

        Font font = minecraft.font;
        // Width counts only live entries: three entries give 4 * 2 + 3 * 52 = 164 pixels.
        int boxWidth = BOX_PADDING * 2 + count * ENTRY_WIDTH;
        SpellBarHudLayout.HudPosition anchor = SpellBarHudLayout.below(graphics, boxWidth);
        int left = anchor.x();
        int top = anchor.y();

        graphics.fill(left, top, left + boxWidth, top + BOX_HEIGHT, 0xC0101218);
        border(graphics, left, top, boxWidth, BOX_HEIGHT, 0xCC6B7D99);

        for (int i = 0; i < count; i++) {
            renderCompactEntry(graphics, font, ACTIVE_SPELLS[i], ACTIVE_COOLDOWNS[i],
                    left + BOX_PADDING + i * ENTRY_WIDTH, top);
        }
    }

    /**
     * Prunes the queue through the iterator, so an expired id stays gone until show is called with
     * it again. Array order follows queue order, so the newest spell is drawn leftmost.
     */
    private static int collectEntries() {
        int count = 0;
        Map<String, CooldownInstance> cooldowns = ClientMagicData.getCooldowns().getSpellCooldowns();
        Iterator<ResourceLocation> iterator = RECENT.iterator();

        while (iterator.hasNext()) {
            ResourceLocation spellId = iterator.next();
            AbstractSpell spell = SpellRegistry.getSpell(spellId);
            if (spell == null || spell == SpellRegistry.none()) {
                iterator.remove();
                continue;
            }

            CooldownInstance cooldown = cooldowns.get(spell.getSpellId());
            if (cooldown == null || cooldown.getCooldownRemaining() <= 0) {
                iterator.remove();
                continue;
            }

            ACTIVE_SPELLS[count] = spell;
            ACTIVE_COOLDOWNS[count] = cooldown;
            count++;
        }

        for (int i = count; i < MAX_ENTRIES; i++) {
            ACTIVE_SPELLS[i] = null;
            ACTIVE_COOLDOWNS[i] = null;
        }
        return count;
    }

    private static void renderCompactEntry(GuiGraphics graphics, Font font, AbstractSpell spell,
                                           CooldownInstance cooldown, int left, int top) {
        final int iconSize = 16;
        final int barWidth = 48;
        final int barHeight = 2;
        final int accent = 0xFF000000 | spellColor(spell);

        graphics.blit(spell.getSpellIconResource(), left + 1, top + 3, 0.0F, 0.0F,
                iconSize, iconSize, iconSize, iconSize);

        String remaining = remainingTime(cooldown.getCooldownRemaining());
        int textLeft = left + 19;
        int textWidth = 32;
        int textX = textLeft + (textWidth - font.width(remaining)) / 2;
        graphics.drawString(font, remaining, textX, top + 7, 0xFFD8DEE9, false);

        int barLeft = left + 1;
        int barTop = top + 22;
        // Clamped to 0..1 so the filled part never runs past the 48-pixel track.
        float progress = Math.max(0.0F, Math.min(1.0F, cooldown.getCooldownPercent()));
        graphics.fill(barLeft, barTop, barLeft + barWidth, barTop + barHeight, 0xFF242A34);
        graphics.fill(barLeft, barTop, barLeft + Math.round(barWidth * progress), barTop + barHeight, accent);
    }

    /**
     * Packs the targeting colour into 0xRRGGBB after clamping each channel to 0..1. For example,
     * (1.0, 0.5, 0.0) gives 255, 128 and 0, which is 0xFF8000; the caller ORs in a full alpha
     * byte.
     */
    private static int spellColor(AbstractSpell spell) {
        Vector3f color = spell.getTargetingColor();
        int red = Math.round(Math.max(0.0F, Math.min(1.0F, color.x)) * 255.0F);
        int green = Math.round(Math.max(0.0F, Math.min(1.0F, color.y)) * 255.0F);
        int blue = Math.round(Math.max(0.0F, Math.min(1.0F, color.z)) * 255.0F);
        return (red << 16) | (green << 8) | blue;
    }

    private static String remainingTime(int ticks) {
        // Two ticks per tenth of a second, with an odd tick rounded up: 37 ticks gives (37 + 1) /
        // 2 = 19 tenths, shown as 1.9s, and negative input shows 0.0s.
        int tenths = (Math.max(0, ticks) + 1) / 2;
        return tenths / 10 + "." + tenths % 10 + "s";
    }

    /**
     * Draws a one-pixel frame as four fills: top, bottom, left and right edges.
     */
    private static void border(GuiGraphics graphics, int x, int y, int width, int height, int color) {
        graphics.fill(x, y, x + width, y + 1, color);
        graphics.fill(x, y + height - 1, x + width, y + height, color);
        graphics.fill(x, y, x + 1, y + height, color);
        graphics.fill(x + width - 1, y, x + width, y + height, color);
    }
}
