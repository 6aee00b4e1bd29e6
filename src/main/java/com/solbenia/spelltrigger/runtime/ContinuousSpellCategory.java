/*
 * Maps each spell to a set of flags that steers how ContinuousCastRuntime runs it. The flags give
 * the cast pose, whether a circle is drawn, whether the spell casts from the anchor with a ray
 * visual, whether spawned projectiles are realigned, and whether the spell is prepared natively
 * instead of against a target marker. resolve checks registered overrides first, then known spell
 * classes, then a single resource id, and finally falls back on the namespace.
 */
package com.solbenia.spelltrigger.runtime;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.spells.blood.RayOfSiphoningSpell;
import io.redspace.ironsspellbooks.spells.eldritch.TelekinesisSpell;
import io.redspace.ironsspellbooks.spells.ender.StarfallSpell;
import io.redspace.ironsspellbooks.spells.holy.CloudOfRegenerationSpell;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/**
 * The flags after the pose are, in order, renderCircle, startsOnAnchor, rayVisual,
 * alignSpawnedProjectiles and nativePreparation. ANCHORED_RAY is the only constant that starts on
 * the anchor and draws a ray.
 */
public enum ContinuousSpellCategory {
    GENERIC_CIRCLE(OwnerSpellInvoker.CastPose.CONTINUOUS_CIRCLE, true, false, false, true, false),
    ADDON_CIRCLE(OwnerSpellInvoker.CastPose.CONTINUOUS_CIRCLE, true, false, false, true, true),
    ANCHORED_RAY(OwnerSpellInvoker.CastPose.CONTINUOUS_CIRCLE, true, true, true, true, true),
    POSITION_CENTERED(OwnerSpellInvoker.CastPose.CONTINUOUS_POSITION, true, false, false, true, false),
    PLAYER_CONTROLLED(OwnerSpellInvoker.CastPose.ORIGINAL_PLAYER, true, false, false, false, false),
    /**
     * STARFALL and NATIVE_SKY draw no circle and realign no projectiles; they differ only in
     * native preparation.
     */
    STARFALL(OwnerSpellInvoker.CastPose.CONTINUOUS_CIRCLE, false, false, false, false, false),
    NATIVE_SKY(OwnerSpellInvoker.CastPose.CONTINUOUS_CIRCLE, false, false, false, false, true);

    private static final String HAILSTORM_ID = "hazennstuff:hailstorm";
    private static final String IRONS_NAMESPACE = "irons_spellbooks";
    /**
     * A concurrent map, so registrations made on other threads are seen by resolve.
     */
    private static final Map<ResourceLocation, ContinuousSpellCategory>
            OVERRIDES = new ConcurrentHashMap<>();

    private final OwnerSpellInvoker.CastPose castPose;
    private final boolean renderCircle;
    private final boolean startsOnAnchor;
    private final boolean rayVisual;
    private final boolean alignSpawnedProjectiles;
    private final boolean nativePreparation;

    ContinuousSpellCategory(OwnerSpellInvoker.CastPose castPose, boolean renderCircle,
                            boolean startsOnAnchor, boolean rayVisual,
                            boolean alignSpawnedProjectiles,
                            boolean nativePreparation) {
        this.castPose = castPose;
        this.renderCircle = renderCircle;
        this.startsOnAnchor = startsOnAnchor;
        this.rayVisual = rayVisual;
        this.alignSpawnedProjectiles = alignSpawnedProjectiles;
        this.nativePreparation = nativePreparation;
    }

    /**
     * Null ids or categories are ignored; a later registration for the same id replaces the
     * earlier one.
     */
    public static void register(ResourceLocation spellId,
            ContinuousSpellCategory category) {
        if (spellId != null && category != null) {
            OVERRIDES.put(spellId, category);
        }
    }

    /**
     * Overrides win over every built-in rule. Unregistered spells from the base namespace fall
     * back to GENERIC_CIRCLE, which is prepared against a target marker, while any other namespace
     * gets ADDON_CIRCLE, which is prepared natively.
     */
    public static ContinuousSpellCategory resolve(AbstractSpell spell) {
        ContinuousSpellCategory override = OVERRIDES.get(spell.getSpellResource());
        if (override != null) {
            return override;
        }
        if (spell instanceof TelekinesisSpell) {
            return PLAYER_CONTROLLED;
        }
        if (spell instanceof CloudOfRegenerationSpell) {
            return POSITION_CENTERED;
        }
        if (spell instanceof RayOfSiphoningSpell) {
            return ANCHORED_RAY;
        }
        if (spell instanceof StarfallSpell) {
            return STARFALL;
        }
        if (HAILSTORM_ID.equals(spell.getSpellResource().toString())) {
            return NATIVE_SKY;
        }
        return IRONS_NAMESPACE.equals(spell.getSpellResource().getNamespace())
                ? GENERIC_CIRCLE : ADDON_CIRCLE;
    }

    OwnerSpellInvoker.CastPose castPose() {
        return castPose;
    }

    boolean renderCircle() {
        return renderCircle;
    }

    boolean startsOnAnchor() {
        return startsOnAnchor;
    }

    boolean rayVisual() {
        return rayVisual;
    }

    boolean alignSpawnedProjectiles() {
        return alignSpawnedProjectiles;
    }

    boolean nativePreparation() {
        return nativePreparation;
    }
}
