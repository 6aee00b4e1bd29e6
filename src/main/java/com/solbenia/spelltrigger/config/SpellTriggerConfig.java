/*
 * Builds a NeoForge config spec with four boolean switches for gun-triggered spells, all kept in
 * one "gunSpells" section, and exposes each one through a static getter. The static block defines
 * every value and then builds SPEC, so SPEC and the four value handles exist as soon as the class
 * loads. The getters call get() on the handles, so they return the loaded setting and not the
 * defaults given here.
 */
package com.solbenia.spelltrigger.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class SpellTriggerConfig {
    public static final ModConfigSpec SPEC;

    private static final ModConfigSpec.BooleanValue ALLOW_GUN_SCROLL_EXTRACTION;
    private static final ModConfigSpec.BooleanValue ALLOW_TAMED_GUN_CASTING;
    private static final ModConfigSpec.BooleanValue GUN_SPELLS_IGNORE_COOLDOWN;
    private static final ModConfigSpec.BooleanValue GUN_SPELLS_IGNORE_MANA_COST;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        // Every key defined between this push and the pop below is stored under the gunSpells
        // section, so the keys in the file read as gunSpells.ignoreCooldown and so on.
        builder.push("gunSpells");
        ALLOW_GUN_SCROLL_EXTRACTION = builder
                .comment("Allow extracting an inscribed spell from a gun as a scroll at the inscription table.")
                .define("allowGunScrollExtraction", false);
        // This is the only switch that defaults to true; the other three start disabled.
        ALLOW_TAMED_GUN_CASTING = builder
                .comment("Allow tamed TaCZ gun users, such as Touhou Little Maid maids, to cast using their online owner's spell resources.")
                .define("allowTamedGunCasting", true);
        GUN_SPELLS_IGNORE_COOLDOWN = builder
                .comment("Allow gun-triggered spells to ignore existing cooldowns and avoid adding new cooldowns.")
                .define("ignoreCooldown", false);
        GUN_SPELLS_IGNORE_MANA_COST = builder
                .comment("Allow gun-triggered spells to cast without consuming or requiring mana.")
                .define("ignoreManaCost", false);
        builder.pop();
        // Built only after the pop, so the section is closed and all four values belong to the
        // finished spec.
        SPEC = builder.build();
    }

    private SpellTriggerConfig() {
    }

    public static boolean allowGunScrollExtraction() {
        return ALLOW_GUN_SCROLL_EXTRACTION.get();
    }

    public static boolean allowTamedGunCasting() {
        return ALLOW_TAMED_GUN_CASTING.get();
    }

    public static boolean ignoreCooldown() {
        return GUN_SPELLS_IGNORE_COOLDOWN.get();
    }

    public static boolean ignoreManaCost() {
        return GUN_SPELLS_IGNORE_MANA_COST.get();
    }
}
