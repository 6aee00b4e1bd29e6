/*
 * Client HUD box for the spell stored in the gun in the player's main hand. On each GUI
 * post-render event, that spell is resolved through GunSpellAccess and its cooldown and the
 * client's mana are read. The box then shows the icon, a shortened name, a state line and a
 * progress bar. Lack of mana outranks cooldown in both text and colours, and nothing is drawn
 * unless the held item is a gun with a usable spell.
 */
package com.solbenia.spelltrigger.client;

import com.solbenia.spelltrigger.SpellTrigger;
import com.solbenia.spelltrigger.config.SpellTriggerConfig;
import com.solbenia.spelltrigger.util.GunSpellAccess;
import com.tacz.guns.api.item.IGun;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.capabilities.magic.CooldownInstance;
import io.redspace.ironsspellbooks.config.ServerConfigs;
import io.redspace.ironsspellbooks.player.ClientMagicData;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

/**
 * Shows the cooldown for the selected Iron's Spellbooks spell embedded in a player-held TACZ gun.
 */
@EventBusSubscriber(modid = SpellTrigger.MOD_ID, value = Dist.CLIENT)
public final class PlayerGunCooldownHud {
    private static final int BOX_WIDTH = 78;
    private static final int BOX_HEIGHT = 32;
    private static final int TACZ_HUD_LEFT_OFFSET = 117;
    private static final int TACZ_HUD_WIDTH = 106;
    private static final int TACZ_HUD_TOP_OFFSET = 44;
    private static final int TACZ_HUD_GAP = 4;
    private static final int SCREEN_MARGIN = 4;
    private static final int FRAME_BACKGROUND = 0xC0101218;
    private static final int FRAME_BORDER = 0xCC6B7D99;
    private static final int NO_MANA_BACKGROUND = 0xD03A1217;
    private static final int NO_MANA_BORDER = 0xFFEF5350;
    private static final int READY_BAR = 0xFF2FD36B;
    private static final int COOLDOWN_BAR = 0xFFE53935;

    private PlayerGunCooldownHud() {
    }

    @SubscribeEvent
    public static void render(RenderGuiEvent.Post event) {
        render(event.getGuiGraphics());
    }

    private static void render(GuiGraphics graphics) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.options.hideGui) {
            return;
        }

        GunSpell selected = selectedSpell(minecraft.player);
        if (selected == null) {
            return;
        }

        AbstractSpell spell = selected.spell();
        Map<String, CooldownInstance> cooldowns = ClientMagicData.getCooldowns().getSpellCooldowns();
        CooldownInstance cooldown = cooldowns.get(spell.getSpellId());
        boolean onCooldown = cooldown != null && cooldown.getCooldownRemaining() > 0;
        boolean noMana = insufficientMana(minecraft.player, selected);

        // Centres the 78-wide box in a 106-wide span that starts 117 pixels from the right edge,
        // so left = guiWidth - 103 (377 on a 480-wide GUI). The top is guiHeight - 80. Both are
        // then held at least 4 pixels from the top-left corner.
        int left = graphics.guiWidth() - TACZ_HUD_LEFT_OFFSET + (TACZ_HUD_WIDTH - BOX_WIDTH) / 2;
        int top = graphics.guiHeight() - TACZ_HUD_TOP_OFFSET - TACZ_HUD_GAP - BOX_HEIGHT;
        left = Math.max(SCREEN_MARGIN, left);
        top = Math.max(SCREEN_MARGIN, top);
        int background = noMana ? NO_MANA_BACKGROUND : FRAME_BACKGROUND;
        int border = noMana ? NO_MANA_BORDER : FRAME_BORDER;
        // The bar takes the cooldown colour whenever the spell cannot be cast right now, whether
        // for lack of mana or a running cooldown.
        int accent = noMana || onCooldown ? COOLDOWN_BAR : READY_BAR;
        graphics.fill(left, top, left + BOX_WIDTH, top + BOX_HEIGHT, background);
        border(graphics, left, top, BOX_WIDTH, BOX_HEIGHT, border);

        drawIcon(graphics, spell, left + 4, top + 4);

        Font font = minecraft.font;
        final int textLeft = left + 27;
        final int textWidth = 48;
        Component name = fittedSpellName(font, spell.getDisplayName(minecraft.player), textWidth);
        int nameX = textLeft + (textWidth - font.width(name)) / 2;
        graphics.drawString(font, name, nameX, top + 4, 0xFFD8DEE9, false);

        // Same priority as the colours: no mana is reported even while a cooldown runs, and the
        // remaining time appears only when mana suffices.
        Component state;
        if (noMana) {
            state = Component.translatable("hud.spelltrigger.no_mana");
        } else if (onCooldown) {
            state = Component.literal(remainingTime(cooldown.getCooldownRemaining()));
        } else {
            state = Component.translatable("hud.spelltrigger.ready");
        }
        int stateX = textLeft + (textWidth - font.width(state)) / 2;
        graphics.drawString(font, state, stateX, top + 14, 0xFFFFFFFF, false);

        int barLeft = left + 3;
        int barTop = top + BOX_HEIGHT - 5;
        final int barWidth = 72;
        // A ready or mana-short spell shows a full bar; during a cooldown the bar fills as time
        // passes.
        float progress = onCooldown ? cooldownProgress(cooldown) : 1.0F;
        graphics.fill(barLeft, barTop, barLeft + barWidth, barTop + 3, 0xFF242A34);
        graphics.fill(barLeft, barTop, barLeft + Math.round(barWidth * progress), barTop + 3, accent);
    }

    /**
     * The spell together with the level used to price its mana cost.
     */
    private record GunSpell(AbstractSpell spell, int level) {
    }

    private static GunSpell selectedSpell(Player player) {
        if (player == null) {
            return null;
        }
        return spellIn(player.getMainHandItem(), player);
    }

    /**
     * The level comes from the spell's getLevelFor with the player and is raised to at least 1, so
     * the mana cost is never asked for level 0.
     */
    private static GunSpell spellIn(ItemStack stack, Player player) {
        IGun gun = IGun.getIGunOrNull(stack);
        if (gun == null) {
            return null;
        }

        SpellData data = GunSpellAccess.getSpell(stack, gun);
        if (!GunSpellAccess.isUsableSpell(data)) {
            return null;
        }

        AbstractSpell spell = data.getSpell();
        int level = Math.max(1, spell.getLevelFor(data.getLevel(), player));
        return new GunSpell(spell, level);
    }

    /**
     * Checks run in order: the mod's ignore-mana setting, a creative player when the spellbooks
     * config charges no mana in creative, and a pending recast of this spell. Each of these counts
     * as enough mana; otherwise client-side mana is compared with the cost at the selected level.
     */
    private static boolean insufficientMana(Player player, GunSpell selected) {
        if (SpellTriggerConfig.ignoreManaCost()) {
            return false;
        }
        if (player.isCreative() && !ServerConfigs.CREATIVE_MANA_COST.get()) {
            return false;
        }
        if (ClientMagicData.getRecasts().hasRecastForSpell(selected.spell().getSpellId())) {
            return false;
        }
        return ClientMagicData.getPlayerMana() < selected.spell().getManaCost(selected.level());
    }

    /**
     * Returns the original component when it fits, keeping its styling. Otherwise it returns a
     * plain literal made of the longest prefix that fits beside the ellipsis, with the prefix
     * width held at zero or more.
     */
    private static Component fittedSpellName(Font font, Component displayName, int maxWidth) {
        String name = displayName.getString();
        if (font.width(name) <= maxWidth) {
            return displayName;
        }

        String suffix = "...";
        int contentWidth = Math.max(0, maxWidth - font.width(suffix));
        return Component.literal(font.plainSubstrByWidth(name, contentWidth) + suffix);
    }

    /**
     * Fraction already elapsed: a total of 100 ticks with 25 remaining gives 0.75, which fills
     * round(72 * 0.75) = 54 pixels of the bar. A non-positive total returns a full bar instead of
     * dividing by zero.
     */
    private static float cooldownProgress(CooldownInstance cooldown) {
        int total = cooldown.getSpellCooldown();
        if (total <= 0) {
            return 1.0F;
        }
        float remaining = (float) cooldown.getCooldownRemaining() / total;
        return Math.max(0.0F, Math.min(1.0F, 1.0F - remaining));
    }

    /**
     * Draws the 16-pixel icon scaled by 1.25 to 20 pixels at the given corner; the push and pop
     * keep the transform from affecting text drawn afterwards.
     */
    private static void drawIcon(GuiGraphics graphics, AbstractSpell spell, int x, int y) {
        graphics.pose().pushPose();
        graphics.pose().translate(x, y, 0.0F);
        graphics.pose().scale(1.25F, 1.25F, 1.0F);
        graphics.blit(spell.getSpellIconResource(), 0, 0, 0.0F, 0.0F, 16, 16, 16, 16);
        graphics.pose().popPose();
    }

    /**
     * Same rounding as the delegated HUD: 5 ticks gives (5 + 1) / 2 = 3 tenths, shown as 0.3s.
     */
    private static String remainingTime(int ticks) {
        int tenths = (Math.max(0, ticks) + 1) / 2;
        return tenths / 10 + "." + tenths % 10 + "s";
    }

    private static void border(GuiGraphics graphics, int x, int y, int width, int height, int color) {
        graphics.fill(x, y, x + width, y + 1, color);
        graphics.fill(x, y + height - 1, x + width, y + height, color);
        graphics.fill(x, y, x + 1, y + height, color);
        graphics.fill(x + width - 1, y, x + width, y + height, color);
    }
}
