package com.solbenia.spelltrigger.runtime;

import com.solbenia.spelltrigger.effect.MagicCircleGeometry;
import com.solbenia.spelltrigger.event.ProjectileSpellEvents;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/// Owns the anchor armor stands of continuous casts and the fade markers left
/// behind when they end.
final class ImpactVisualRuntime {
    /// Matches the renderer's exit animation, which plays from the fade
    /// marker's age.
    private static final int FADE_TICKS = 10;
    private final List<Fade> fades = new ArrayList<>();

    /// Adds the anchor at the continuous origin, facing the target. Anchors that
    /// render a circle are named after their layout.
    ArmorStand createContinuous(Level level, ImpactContext context, boolean renderCircle, boolean raySiphon) {
        Vec3 origin = context.continuousOrigin();
        String name = !renderCircle ? null : raySiphon
                ? ProjectileSpellEvents.RAY_SIPHON_RENDER_ANCHOR : ProjectileSpellEvents.MAGIC_CIRCLE_RENDER_ANCHOR;
        return MarkerFactory.createMarker(level, anchorPosition(origin, raySiphon),
                context.continuousDirection(origin), name);
    }

    /// Keeps the anchor above a moving target, facing it.
    void updateContinuous(ArmorStand anchor, ImpactContext context, boolean raySiphon) {
        Vec3 origin = context.continuousOrigin();
        anchor.setPos(anchorPosition(origin, raySiphon));
        SpellEntityAlignment.setRotation(anchor, context.continuousDirection(origin));
    }

    /// Discards the anchor and leaves a fade marker of the matching layout in
    /// its place; an unnamed anchor leaves none.
    void fadeAndDiscard(ArmorStand anchor, long now) {
        Component name = anchor.getCustomName();
        String fadeName = name == null ? null : switch (name.getString()) {
            case ProjectileSpellEvents.MAGIC_CIRCLE_RENDER_ANCHOR -> ProjectileSpellEvents.MAGIC_CIRCLE_FADE_RENDER_ANCHOR;
            case ProjectileSpellEvents.RAY_SIPHON_RENDER_ANCHOR -> ProjectileSpellEvents.RAY_SIPHON_FADE_RENDER_ANCHOR;
            default -> null;
        };
        if (fadeName != null) {
            fades.add(new Fade(MarkerFactory.createMarker(anchor.level(), anchor.position(),
                    anchor.getLookAngle(), fadeName), now + FADE_TICKS));
        }
        if (!anchor.isRemoved()) {
            anchor.discard();
        }
    }

    /// Discards fade markers whose exit has played.
    void tick(long now) {
        Iterator<Fade> iterator = fades.iterator();
        while (iterator.hasNext()) {
            Fade fade = iterator.next();
            if (now >= fade.expiresAt()) {
                fade.marker().discard();
                iterator.remove();
            }
        }
    }

    /// Circle layouts sit their marker above the origin, because the circle is
    /// drawn that far below it; ray layouts use no offset.
    private static Vec3 anchorPosition(Vec3 origin, boolean raySiphon) {
        return raySiphon ? origin : origin.add(0.0, MagicCircleGeometry.CONE_ANCHOR_WORLD_Y_OFFSET, 0.0);
    }

    private record Fade(ArmorStand marker, long expiresAt) {
    }
}
