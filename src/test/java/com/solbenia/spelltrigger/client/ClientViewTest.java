/*
 * Checks the client overlays: the HUD drawn for a held imbued gun, and the box listing cooldowns
 * of spells cast for the player by a tamed shooter or sent by cooldown payloads. It also checks
 * that a delegated cast plays its client effect on the caster's client copy. Each helper renders
 * the GUI again through Minecraft.getInstance().renderGui() and filters the recorded draws by
 * kind: fill for backgrounds and bars, text for labels, icon for spell textures.
 */
package com.solbenia.spelltrigger.client;

import static net.minecraft.client.main.StandInGame.spell;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solbenia.spelltrigger.network.SpellTriggerNetwork;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.capabilities.magic.PlayerCooldowns;
import io.redspace.ironsspellbooks.config.ClientConfigs;
import io.redspace.ironsspellbooks.config.ServerConfigs;
import io.redspace.ironsspellbooks.gui.overlays.SpellBarOverlay;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.main.StandInGame;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

class ClientViewTest {
    private final StandInGame game = new StandInGame();

    /**
     * Renders the whole GUI again on every call, so each helper reflects the current tick; bar()
     * calls it twice.
     */
    private static List<GuiGraphics.Drawn> draw(String kind) {
        return Minecraft.getInstance().renderGui().drawn().stream().filter(drawn -> drawn.kind().equals(kind)).toList();
    }

    private static List<String> texts() {
        return draw("text").stream().map(GuiGraphics.Drawn::text).toList();
    }

    private static List<String> icons() {
        return draw("icon").stream().map(GuiGraphics.Drawn::text).toList();
    }

    private static GuiGraphics.Drawn bar() {
        // The last fill drawn is taken as the HUD's status bar.
        return draw("fill").get(draw("fill").size() - 1);
    }

    @Test
    void gunHudShowsReadyCooldownAndNoMana() {
        // A disabled spell makes the gun unusable, so no fill is drawn. The finally block empties
        // DISABLED_SPELLS so the rest of the test sees firebolt enabled.
        ServerConfigs.DISABLED_SPELLS.add("irons_spellbooks:firebolt");
        try {
            game.imbue(game.player, spell("irons_spellbooks:firebolt"), 1);
            game.tick(1);
            assertTrue(draw("fill").isEmpty(), "no HUD for a gun whose spell cannot be used");
        } finally {
            ServerConfigs.DISABLED_SPELLS.clear();
        }
        // Once firebolt is enabled again, the same gun shows its name and Ready without being
        // imbued again.
        assertEquals(List.of("Firebolt", "Ready"), texts());
        assertEquals(0xFF2FD36B, bar().color());

        game.fire(game.player, game.blockTarget());
        game.tick(3);
        // Three ticks after the shot, the label shows the remaining cooldown in seconds.
        assertEquals("1.5s", texts().get(1));
        assertEquals(0xFFE53935, bar().color());
        // The bar's width is measured now and again 10 ticks later; the bar must grow as the
        // cooldown runs down.
        int filled = bar().x2() - bar().x1();
        game.tick(10);
        assertTrue(bar().x2() - bar().x1() > filled, "the bar fills as the cooldown runs out");

        game.tick(20);
        // Twenty ticks later mana is set to 5, below firebolt's cost, so the label changes to No
        // mana.
        MagicData.getPlayerMagicData(game.player).setMana(5.0F);
        game.tick(1);
        assertEquals("No mana", texts().get(1));
        // The first fill is the HUD background; in the no-mana state both its colour and the bar's
        // colour are checked.
        assertEquals(List.of(0xD03A1217, 0xFFE53935), List.of(draw("fill").get(0).color(), bar().color()));
        try {
            // No tick is needed after the switch: the next render already reads ignoreManaCost and
            // shows Ready.
            StandInGame.setConfig("ignoreManaCost", true);
            assertEquals("Ready", texts().get(1));
            assertEquals(0xFF2FD36B, bar().color());
        } finally {
            StandInGame.setConfig("ignoreManaCost", false);
        }
    }

    private static List<String> iconNames() {
        // Keeps only a texture's file name, so ".../firebolt.png" becomes "firebolt".
        return icons().stream().map(icon -> icon.replaceAll(".*/(\\w+)\\.png", "$1")).toList();
    }

    /// The delegated box's background, 27 pixels high.
    private static GuiGraphics.Drawn box() {
        // The delegated box is found as the first fill exactly 27 pixels high.
        return draw("fill").stream().filter(fill -> fill.y2() - fill.y1() == 27).findFirst().orElseThrow();
    }

    @Test
    void tamedShootersCooldownsFillTheDelegatedBoxUntilTheClientCountsThemDown() {
        game.imbue(game.pet, spell("irons_spellbooks:cloud_of_regeneration"), 1);
        game.fire(game.pet, game.blockTarget());
        game.tick(3);
        // While the pet's cloud session runs, it has no cooldown yet, so no icon is drawn.
        assertTrue(icons().isEmpty(), "a running session has no cooldown yet");
        game.tick(100);
        assertEquals(List.of("cloud_of_regeneration"), iconNames(), "the session's end starts it");

        game.imbue(game.pet, spell("irons_spellbooks:firebolt"), 1);
        game.fire(game.pet, game.blockTarget());
        game.tick(3);
        // Icons run newest first, so the later firebolt comes before the cloud.
        assertEquals(List.of("firebolt", "cloud_of_regeneration"), iconNames(), "newest first");
        // With the spell bar anchored at the hotbar and no gun held, the box's left edge is at 54
        // and its top at 220.
        assertEquals(List.of(54, 220), List.of(box().x1(), box().y1()), "below a single empty slot");
        // The anchor change is undone in finally so later tests draw at the hotbar again.
        ClientConfigs.SPELL_BAR_ANCHOR.set(SpellBarOverlay.Anchor.TopRight);
        try {
            game.tick(1);
            assertEquals(List.of(476, 5), List.of(box().x2(), box().y1()), "under a bar in the top right corner");
        } finally {
            ClientConfigs.SPELL_BAR_ANCHOR.set(SpellBarOverlay.Anchor.Hotbar);
        }
        // Holding a gun with a spell moves the box one pixel right and down, to 55 and 221;
        // imbuing with null and level 0 then empties the gun.
        game.imbue(game.player, spell("irons_spellbooks:slow"), 1);
        game.tick(1);
        assertEquals(List.of(55, 221), List.of(box().x1(), box().y1()), "below the spell bar of the held gun");
        game.imbue(game.player, null, 0);

        // Thirty ticks later the client's own countdown has removed firebolt's icon, and after 200
        // more the box itself is gone.
        game.tick(30);
        assertEquals(List.of("cloud_of_regeneration"), iconNames(), "the client's countdown ends the firebolt's");
        game.tick(200);
        assertTrue(draw("fill").stream().noneMatch(fill -> fill.y2() - fill.y1() == 27), "and then the box's");
    }

    @Test
    void cooldownPayloadFillsTheDelegatedBoxWithTheFourNewestRunningCooldowns() {
        // Five cooldowns are added in order: telekinesis lasts 5 ticks, the rest 100. Each one
        // also gets a cooldown payload sent for it.
        PlayerCooldowns cooldowns = MagicData.getPlayerMagicData(game.player).getPlayerCooldowns();
        List<String> ids = List.of("firebolt", "slow", "shockwave", "starfall", "telekinesis");
        for (String id : ids) {
            cooldowns.addCooldown(spell("irons_spellbooks:" + id), id.equals("telekinesis") ? 5 : 100);
            SpellTriggerNetwork.sendCooldown(game.player, spell("irons_spellbooks:" + id).getSpellResource());
        }
        // Syncing the cooldowns and ticking once lets the client receive both the cooldowns and
        // the payloads before the GUI is drawn.
        cooldowns.syncToPlayer(game.player);
        game.tick(1);
        // Only the four newest are shown, newest first, so firebolt, the oldest, is left out.
        assertEquals(List.of("telekinesis", "starfall", "shockwave", "slow"), iconNames());
        game.tick(5);
        // After 5 ticks telekinesis has expired; three icons remain, and firebolt does not come
        // back to fill the gap.
        assertEquals(3, icons().size(), "an expired cooldown leaves the box");
    }

    @Test
    void delegatedCastPlaysTheSpellsClientCastOnTheCastersCopy() {
        Level client = Minecraft.getInstance().level;
        game.imbue(game.pet, spell("irons_spellbooks:firebolt"), 1);
        game.fire(game.pet, game.mob.getBoundingBox().getCenter());
        game.tick(2);
        // The pet's client copy is found by the same entity id as on the server.
        Entity petCopy = client.getEntity(game.pet.getId());
        // The cast's client effect shows up as an enchant particle within 1.5 blocks of the pet's
        // client copy.
        assertTrue(client.getParticles().stream().anyMatch(particle -> particle.type() == ParticleTypes.ENCHANT
                && particle.position().distanceTo(petCopy.position()) < 1.5));
    }
}
