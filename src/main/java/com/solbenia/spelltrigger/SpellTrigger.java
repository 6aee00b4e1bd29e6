/*
 * Mod entry point: the constructor hooks network registration onto the mod event bus and registers
 * a common config file named spelltrigger-common.toml, and error gives other classes one shared
 * error log.
 */
package com.solbenia.spelltrigger;

import com.solbenia.spelltrigger.config.SpellTriggerConfig;
import com.solbenia.spelltrigger.network.SpellTriggerNetwork;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

@Mod(SpellTrigger.MOD_ID)
public final class SpellTrigger {
    public static final String MOD_ID = "spelltrigger";
    private static final System.Logger LOGGER = System.getLogger("Spell Trigger");

    public SpellTrigger(IEventBus modEventBus, ModContainer modContainer) {
        modEventBus.addListener(SpellTriggerNetwork::register);
        modContainer.registerConfig(ModConfig.Type.COMMON, SpellTriggerConfig.SPEC, MOD_ID + "-common.toml");
    }

    /**
     * Every {} in the message is replaced by the argument's string form, so a null argument prints
     * as null; the throwable goes to the logger as given.
     */
    public static void error(String message, Object argument, Throwable error) {
        LOGGER.log(System.Logger.Level.ERROR, message.replace("{}", String.valueOf(argument)), error);
    }
}
