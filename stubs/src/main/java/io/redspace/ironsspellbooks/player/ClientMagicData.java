// Stand-in for the spell mod's ClientMagicData: the client's copy of the local player's mana, cooldowns, recasts and spell selection.
package io.redspace.ironsspellbooks.player;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.magic.SpellSelectionManager;
import io.redspace.ironsspellbooks.capabilities.magic.CooldownInstance;
import io.redspace.ironsspellbooks.capabilities.magic.PlayerCooldowns;
import io.redspace.ironsspellbooks.capabilities.magic.PlayerRecasts;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;

public final class ClientMagicData {
    private static float mana;
    private static PlayerCooldowns cooldowns = new PlayerCooldowns();
    private static PlayerRecasts recasts = new PlayerRecasts();
    private static final SpellSelectionManager SPELL_SELECTION = new SpellSelectionManager();

    private ClientMagicData() {
    }

    public static void sync(ServerPlayer player) {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null || client.player.getId() != player.getId()) {
            return;
        }
        MagicData data = MagicData.getPlayerMagicData(player);
        mana = data.getMana();
        cooldowns = new PlayerCooldowns();
        for (Map.Entry<String, CooldownInstance> entry : data.getPlayerCooldowns().getSpellCooldowns().entrySet()) {
            cooldowns.getSpellCooldowns().put(entry.getKey(),
                    new CooldownInstance(entry.getValue().getSpellCooldown(), entry.getValue().getCooldownRemaining()));
        }
        recasts = data.getPlayerRecasts();
    }

    public static float getPlayerMana() {
        return mana;
    }

    public static PlayerCooldowns getCooldowns() {
        return cooldowns;
    }

    public static PlayerRecasts getRecasts() {
        return recasts;
    }

    public static SpellSelectionManager getSpellSelectionManager() {
        return SPELL_SELECTION;
    }
}
