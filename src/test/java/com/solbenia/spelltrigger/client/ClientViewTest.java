package com.solbenia.spelltrigger.client;

import static net.minecraft.client.main.StandInGame.spell;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solbenia.spelltrigger.network.SpellTriggerNetwork;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.capabilities.magic.PlayerCooldowns;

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

    private static List<GuiGraphics.Drawn> draw(String kind) {
        return Minecraft.getInstance().renderGui().drawn().stream().filter(drawn -> drawn.kind().equals(kind)).toList();
    }

    private static List<String> texts() {
        return draw("text").stream().map(GuiGraphics.Drawn::text).toList();
    }

    private static List<String> icons() {
        return draw("icon").stream().map(GuiGraphics.Drawn::text).toList();
    }

    @Test
    void gunHudShowsReadyCooldownAndNoMana() {
        assertTrue(draw("fill").isEmpty(), "no HUD without a spell on the held gun");
        game.imbue(game.player, spell("irons_spellbooks:firebolt"), 1);
        game.tick(1);
        assertEquals(List.of("Firebolt", "Ready"), texts());
        assertEquals(0xFF2FD36B, draw("fill").get(draw("fill").size() - 1).color());

        game.fire(game.player, game.blockTarget());
        game.tick(3);
        assertEquals("1.5s", texts().get(1));
        assertEquals(0xFFE53935, draw("fill").get(draw("fill").size() - 1).color());

        game.tick(30);
        MagicData.getPlayerMagicData(game.player).setMana(5.0F);
        game.tick(1);
        assertEquals("No mana", texts().get(1));
        assertEquals(0xD03A1217, draw("fill").get(0).color());
    }

    @Test
    void cooldownPayloadFillsTheDelegatedBoxWithTheFourNewestRunningCooldowns() {
        PlayerCooldowns cooldowns = MagicData.getPlayerMagicData(game.player).getPlayerCooldowns();
        List<String> ids = List.of("firebolt", "slow", "shockwave", "starfall", "telekinesis");
        for (String id : ids) {
            cooldowns.addCooldown(spell("irons_spellbooks:" + id), id.equals("telekinesis") ? 5 : 100);
            SpellTriggerNetwork.sendCooldown(game.player, spell("irons_spellbooks:" + id).getSpellResource());
        }
        cooldowns.syncToPlayer(game.player);
        game.tick(1);
        assertEquals(List.of("telekinesis", "starfall", "shockwave", "slow"),
                icons().stream().map(icon -> icon.replaceAll(".*/(\\w+)\\.png", "$1")).toList());
        game.tick(5);
        assertEquals(3, icons().size(), "an expired cooldown leaves the box");
    }

    @Test
    void delegatedCastPlaysTheSpellsClientCastOnTheCastersCopy() {
        Level client = Minecraft.getInstance().level;
        game.imbue(game.pet, spell("irons_spellbooks:firebolt"), 1);
        game.fire(game.pet, game.mob.getBoundingBox().getCenter());
        game.tick(2);
        Entity petCopy = client.getEntity(game.pet.getId());
        assertTrue(client.getParticles().stream().anyMatch(particle -> particle.type() == ParticleTypes.ENCHANT
                && particle.position().distanceTo(petCopy.position()) < 1.5));
    }
}
