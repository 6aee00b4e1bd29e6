// Stand-in for the spell mod's ClientMagicData: the client's copy of the local player's mana and recasts (copied every server tick), cooldowns (sent by PlayerCooldowns.syncToPlayer, then counted down on the client's tick) and spell selection (from what the local player holds).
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

    private ClientMagicData() {
    }

    /**
     * Reads the server player's magic data straight into the client copy, unlike the mod, where
     * the client's copy arrives in network packets.
     */
    public static void sync(ServerPlayer player) {
        if (isLocal(player)) {
            MagicData data = MagicData.getPlayerMagicData(player);
            mana = data.getMana();
            recasts = data.getPlayerRecasts();
        }
    }

    public static void syncCooldowns(ServerPlayer player, PlayerCooldowns serverCooldowns) {
        if (!isLocal(player)) {
            return;
        }
        cooldowns = new PlayerCooldowns();
        for (Map.Entry<String, CooldownInstance> entry : serverCooldowns.getSpellCooldowns().entrySet()) {
            cooldowns.getSpellCooldowns().put(entry.getKey(),
                    new CooldownInstance(entry.getValue().getSpellCooldown(), entry.getValue().getCooldownRemaining()));
        }
    }

    private static boolean isLocal(ServerPlayer player) {
        Minecraft client = Minecraft.getInstance();
        return client.player != null && client.player.getId() == player.getId();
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
        return new SpellSelectionManager(Minecraft.getInstance().player);
    }
}
