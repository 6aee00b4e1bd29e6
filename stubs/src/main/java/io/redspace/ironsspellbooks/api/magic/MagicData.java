// Stand-in for the spell mod's MagicData: an entity's mana, cooldowns, recasts and casting state.
package io.redspace.ironsspellbooks.api.magic;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.ICastData;
import io.redspace.ironsspellbooks.capabilities.magic.PlayerCooldowns;
import io.redspace.ironsspellbooks.capabilities.magic.PlayerRecasts;
import io.redspace.ironsspellbooks.capabilities.magic.SyncedSpellData;
import io.redspace.ironsspellbooks.player.ClientMagicData;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

public class MagicData {
    private static final Map<LivingEntity, MagicData> DATA = new WeakHashMap<>();
    private float mana = 100.0F;
    private final PlayerCooldowns cooldowns = new PlayerCooldowns();
    private final PlayerRecasts recasts = new PlayerRecasts();
    private boolean casting;
    private int castDuration;
    private int castDurationRemaining;
    private ICastData additionalCastData;

    public MagicData(boolean isMob) {
    }

    public static MagicData getPlayerMagicData(LivingEntity entity) {
        return DATA.computeIfAbsent(entity, key -> new MagicData(!(key instanceof ServerPlayer)));
    }

    public float getMana() {
        return mana;
    }

    public void setMana(float mana) {
        this.mana = Math.max(0.0F, mana);
    }

    public PlayerCooldowns getPlayerCooldowns() {
        return cooldowns;
    }

    public PlayerRecasts getPlayerRecasts() {
        return recasts;
    }

    /**
     * Empty in this stub; the spell mod keeps the synced data it is given.
     */
    public void setSyncedData(SyncedSpellData syncedData) {
    }

    /**
     * Keeps only the timing; the spell mod also records the spell, level, source and slot being
     * cast.
     */
    public void initiateCast(AbstractSpell spell, int spellLevel, int castDuration, CastSource source,
                             String castingEquipmentSlot) {
        casting = true;
        this.castDuration = castDuration;
        castDurationRemaining = castDuration;
    }

    public boolean isCasting() {
        return casting;
    }

    public int getCastDuration() {
        return castDuration;
    }

    public int getCastDurationRemaining() {
        return castDurationRemaining;
    }

    public void handleCastDuration() {
        castDurationRemaining--;
    }

    public void resetCastingState() {
        casting = false;
        castDuration = 0;
        castDurationRemaining = 0;
        additionalCastData = null;
    }

    public ICastData getAdditionalCastData() {
        return additionalCastData;
    }

    public void setAdditionalCastData(ICastData additionalCastData) {
        this.additionalCastData = additionalCastData;
    }

    public void tick(ServerPlayer player) {
        cooldowns.tick();
        ClientMagicData.sync(player);
    }
}
