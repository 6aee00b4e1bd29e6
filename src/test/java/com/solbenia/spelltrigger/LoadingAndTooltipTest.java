/*
 * Checks that loading the mod writes a common TOML config with every gunSpells default and reads
 * later edits back. Also checks that posting an ItemTooltipEvent on the NeoForge bus adds one of
 * three status blocks to a gun stack and nothing to other items. Both tests run through
 * StandInGame: the first reads the file it wrote into its config directory, the second builds gun
 * stacks with and without a spell.
 */
package com.solbenia.spelltrigger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solbenia.spelltrigger.config.SpellTriggerConfig;
import com.tacz.guns.init.ModItems;
import com.tacz.guns.item.ModernKineticGunItem;

import io.redspace.ironsspellbooks.registries.ItemRegistry;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.main.StandInGame;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

import org.junit.jupiter.api.Test;

class LoadingAndTooltipTest {
    @Test
    void loaderWritesTheConfigWithItsDefaultsAndReadsEditsBack() throws Exception {
        // The file is read straight after loading, so this test expects the load itself to write
        // spelltrigger-common.toml with its defaults and comments.
        StandInGame.loadMod();
        String file = Files.readString(StandInGame.CONFIG_DIR.resolve("spelltrigger-common.toml"));
        for (String line : List.of("[gunSpells]", "allowGunScrollExtraction = false", "allowTamedGunCasting = true",
                "ignoreCooldown = false", "ignoreManaCost = false", "#Allow gun-triggered spells to ignore existing cooldowns")) {
            // Passing the expected line as the message names the missing entry when the assertion
            // fails.
            assertTrue(file.contains(line), line);
        }
        // The finally block puts ignoreCooldown back to false whatever happens, so later tests see
        // the default; the assertion after it checks that the reset reached SpellTriggerConfig
        // too.
        try {
            StandInGame.setConfig("ignoreCooldown", true);
            assertTrue(SpellTriggerConfig.ignoreCooldown());
        } finally {
            StandInGame.setConfig("ignoreCooldown", false);
        }
        assertFalse(SpellTriggerConfig.ignoreCooldown());
    }

    /**
     * The list starts with one name line, as a real tooltip would. subList(1, size) then returns
     * only the lines that handlers appended, so an empty result means no handler touched the
     * stack.
     */
    private static List<Component> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>(List.of(Component.literal("Name")));
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(stack, lines));
        return lines.subList(1, lines.size());
    }

    private static void assertLine(Component line, ChatFormatting colour, String text) {
        assertEquals(colour, ((MutableComponent) line).getStyle());
        assertEquals(text, line.getString());
    }

    @Test
    void gunTooltipHasOneOfThreeStatusesAndOtherItemsAreLeftAlone() {
        new StandInGame();
        // A registered gun holding firebolt at level 1 counts as imbued and gets a single line.
        List<Component> imbued = tooltip(StandInGame.gun(ModItems.MODERN_KINETIC_GUN, StandInGame.spell("irons_spellbooks:firebolt"), 1));
        assertEquals(1, imbued.size());
        assertLine(imbued.get(0), ChatFormatting.AQUA, "Casts its spell where its bullets hit, using your mana");

        // The same gun with a null spell and level 0 counts as empty and gets two lines: the
        // status and the hint.
        List<Component> empty = tooltip(StandInGame.gun(ModItems.MODERN_KINETIC_GUN, null, 0));
        assertEquals(2, empty.size());
        assertLine(empty.get(0), ChatFormatting.GOLD, "Can carry a spell");
        assertLine(empty.get(1), ChatFormatting.DARK_GRAY, "Imbue it with a scroll at an arcane anvil");

        // A new ModernKineticGunItem instance, rather than the registered MODERN_KINETIC_GUN,
        // gives the third status, so the handler tells the two apart.
        List<Component> sealed = tooltip(StandInGame.gun(new ModernKineticGunItem(), null, 0));
        assertEquals(1, sealed.size());
        assertLine(sealed.get(0), ChatFormatting.RED, "This gun cannot carry a spell");

        // A scroll is not a gun, so the handler must add nothing to it.
        assertTrue(tooltip(new ItemStack(ItemRegistry.SCROLL.get())).isEmpty());
    }
}
