// Stand-in for the spell mod's AbstractSpell: a spell's id, costs, cooldown and cast steps.
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.config.ServerConfigs;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.joml.Vector3f;

public abstract class AbstractSpell {
    private final String name;
    private final CastType castType;
    private final int manaCost;
    private final int cooldown;
    private final int castTime;
    private final float basePower;

    protected AbstractSpell(String name, CastType castType, int manaCost, int cooldown, int castTime, float basePower) {
        this.name = name;
        this.castType = castType;
        this.manaCost = manaCost;
        this.cooldown = cooldown;
        this.castTime = castTime;
        this.basePower = basePower;
    }

    public ResourceLocation getSpellResource() {
        return ResourceLocation.fromNamespaceAndPath("irons_spellbooks", name);
    }

    public String getSpellId() {
        return getSpellResource().toString();
    }

    public boolean isEnabled() {
        return !ServerConfigs.DISABLED_SPELLS.contains(getSpellId());
    }

    public CastType getCastType() {
        return castType;
    }

    /**
     * Fixed at 10 for each spell here; the spell mod sets a max level per spell.
     */
    public int getMaxLevel() {
        return 10;
    }

    /**
     * A flat 2 per level above 1 for every spell; the spell mod sets that step per spell.
     */
    public int getManaCost(int level) {
        return manaCost + (level - 1) * 2;
    }

    public int getSpellCooldown() {
        return cooldown;
    }

    /**
     * Ignores the caster; the spell mod shortens long casts by the caster's cast time reduction.
     */
    public int getEffectiveCastTime(int level, LivingEntity caster) {
        return castTime;
    }

    public int getLevelFor(int level, LivingEntity caster) {
        return level;
    }

    public float getSpellPower(int level, Entity caster) {
        double power = caster instanceof LivingEntity living ? living.getAttribute(AttributeRegistry.SPELL_POWER).getValue() : 1.0;
        return (float) ((basePower + level - 1) * power);
    }

    public Component getDisplayName(Player player) {
        return Component.literal(name.substring(0, 1).toUpperCase() + name.substring(1).replace('_', ' '));
    }

    public ResourceLocation getSpellIconResource() {
        return ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "textures/gui/spell_icons/" + name + ".png");
    }

    public Vector3f getTargetingColor() {
        return new Vector3f(1.0F, 1.0F, 1.0F);
    }

    public ICastDataSerializable getEmptyCastData() {
        return null;
    }

    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity caster, MagicData magicData) {
        return true;
    }

    public void onServerPreCast(Level level, int spellLevel, LivingEntity caster, MagicData magicData) {
    }

    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource source, MagicData magicData) {
    }

    public void onServerCastTick(Level level, int spellLevel, LivingEntity caster, MagicData magicData) {
    }

    public void onServerCastComplete(Level level, int spellLevel, LivingEntity caster, MagicData magicData, boolean cancelled) {
        magicData.resetCastingState();
    }

    public void onClientCast(Level level, int spellLevel, LivingEntity caster, ICastData castData) {
        level.addParticle(ParticleTypes.ENCHANT, caster.getX(), caster.getY() + 1.0, caster.getZ(), 0, 0, 0);
    }
}
