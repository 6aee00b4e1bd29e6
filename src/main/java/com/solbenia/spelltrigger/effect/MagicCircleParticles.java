/*
 * Draws portal particles on the client around armor-stand markers whose custom name is one of the
 * four render-anchor names. spawnActive grows the radius over the marker's first six ticks, and
 * spawnFade takes a scale from the caller. spawn emits once every three ticks per marker, with the
 * phase offset by entity id, and skips a tick it has already handled. It builds a frame from the
 * marker's look direction and places one ring particle plus eight particles around a small box in
 * that frame.
 */
package com.solbenia.spelltrigger.effect;

import java.util.Map;
import java.util.WeakHashMap;

import com.solbenia.spelltrigger.event.ProjectileSpellEvents;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class MagicCircleParticles {
    private static final int EMISSION_INTERVAL_TICKS = 3;
    private static final double OUTER_RADIUS = 2.25D;
    private static final double INNER_RADIUS = 1.15D;
    private static final double VERTICAL_SWAY = 0.22D;
    private static final double POSITION_SPREAD = 0.04D;
    private static final double PARTICLE_SPEED = 0.015D;
    private static final double ENTRANCE_DURATION_TICKS = 6.0D;
    private static final int CUBE_PARTICLE_COUNT = 8;
    private static final double CUBE_PARTICLE_RADIUS = 0.62D;
    private static final double CUBE_PARTICLE_HEIGHT = 0.43D;
    private static final double CUBE_CENTER_Y_OFFSET = -0.12D;

    /**
     * Holds each marker's last emission tick; weak keys let an entry go away once its marker is no
     * longer referenced.
     */
    private static final Map<ArmorStand, Long> LAST_EMISSION = new WeakHashMap<>();

    private MagicCircleParticles() {
    }

    public static void spawnActive(ArmorStand marker) {
        if (marker == null) {
            return;
        }
        // Example: tickCount 3 gives 3/6 = 0.5, and smoothstep(0.5) = 0.5; from tick 6 on the
        // scale stays at 1.
        spawn(marker, smoothstep(clamp01(marker.tickCount / ENTRANCE_DURATION_TICKS)));
    }

    public static void spawnFade(ArmorStand marker, double fadeScale) {
        if (marker == null) {
            return;
        }
        spawn(marker, clamp01(fadeScale));
    }

    private static void spawn(ArmorStand marker, double radiusScale) {
        Level level = marker.level();
        // A scale at or below 0.01 would draw a near-zero circle, and only the client level draws
        // the particles.
        if (radiusScale <= 0.01D || !level.isClientSide()) {
            return;
        }
        String markerName = markerName(marker.getCustomName());
        if (markerName == null) {
            return;
        }

        long gameTime = level.getGameTime();
        // floorMod stays non-negative, and adding the id spreads markers over different ticks; for
        // example gameTime 10 with id 2 gives 12 mod 3 = 0, so it emits.
        if (Math.floorMod(gameTime + marker.getId(), EMISSION_INTERVAL_TICKS) != 0) {
            return;
        }
        // Skip if this marker already emitted during the current tick
        Long previousEmission = LAST_EMISSION.put(marker, gameTime);
        // put records the new tick before the check, so a second call for the same marker in the
        // same tick finds its own tick and stops.
        if (previousEmission != null && previousEmission == gameTime) {
            return;
        }

        Vec3 center = effectOrigin(marker, isRayMarker(markerName));
        CircleBasis basis = circleBasis(marker.getLookAngle());
        // The phase advances 0.18 radians per tick, and the id term keeps separate markers out of
        // step.
        double phase = gameTime * 0.18D + marker.getId() * 0.73D;

        // The parity of gameTime plus id picks the radius; with emissions three ticks apart the
        // sums go 12, 15, 18, so the ring particle switches between outer and inner each time.
        double radius = (((gameTime + marker.getId()) & 1L) == 0L ? OUTER_RADIUS : INNER_RADIUS) * radiusScale;
        // Local X and Z lie in the circle plane and local Y runs along the normal, so the sway
        // lifts the particle off the plane at 1.7 times the phase rate.
        Vec3 ringPosition = offset(
                center,
                basis,
                Math.cos(phase) * radius,
                Math.sin(phase * 1.7D) * VERTICAL_SWAY * radiusScale,
                Math.sin(phase) * radius);
        addPortal(level, marker, ringPosition);

        for (int i = 0; i < CUBE_PARTICLE_COUNT; i++) {
            // Eight points 45 degrees apart turn at 1.35 times the phase, and even or odd indexes
            // go up or down 0.43, centered 0.12 below the plane.
            double angle = phase * 1.35D + Math.PI * 2.0D * i / CUBE_PARTICLE_COUNT;
            double vertical = ((i & 1) == 0 ? CUBE_PARTICLE_HEIGHT : -CUBE_PARTICLE_HEIGHT) * radiusScale;
            Vec3 cubePosition = offset(
                    center,
                    basis,
                    Math.cos(angle) * CUBE_PARTICLE_RADIUS * radiusScale,
                    CUBE_CENTER_Y_OFFSET + vertical,
                    Math.sin(angle) * CUBE_PARTICLE_RADIUS * radiusScale);
            addPortal(level, marker, cubePosition);
        }
    }

    private static void addPortal(Level level, ArmorStand marker, Vec3 position) {
        // Gaussian jitter with spread 0.04 on position and 0.015 on velocity.
        RandomSource random = marker.getRandom();
        level.addParticle(
                ParticleTypes.PORTAL,
                position.x + random.nextGaussian() * POSITION_SPREAD,
                position.y + random.nextGaussian() * POSITION_SPREAD,
                position.z + random.nextGaussian() * POSITION_SPREAD,
                random.nextGaussian() * PARTICLE_SPEED,
                random.nextGaussian() * PARTICLE_SPEED,
                random.nextGaussian() * PARTICLE_SPEED);
    }

    private static Vec3 effectOrigin(ArmorStand marker, boolean rayLayout) {
        // Ray anchors sit at the marker position, and cone anchors drop 0.8 in world Y.
        return marker.position().add(0.0D, rayLayout ? 0.0D : -MagicCircleGeometry.CONE_ANCHOR_WORLD_Y_OFFSET, 0.0D);
    }

    private static CircleBasis circleBasis(Vec3 castDirection) {
        // A null or near-zero direction falls back to straight down, which makes the normal point
        // up.
        Vec3 towardSurface = castDirection == null || castDirection.lengthSqr() < 1.0E-7D
                ? new Vec3(0.0D, -1.0D, 0.0D)
                : castDirection.normalize();
        Vec3 normal = towardSurface.scale(-1.0D);
        // When the normal is nearly vertical, the cross product with up is close to zero, so the
        // fixed X axis is used.
        Vec3 tangentX = Math.abs(normal.y) > 0.999D
                ? new Vec3(1.0D, 0.0D, 0.0D)
                : new Vec3(0.0D, 1.0D, 0.0D).cross(normal).normalize();
        // With both cross products normalized, all three axes are perpendicular unit vectors.
        Vec3 tangentZ = tangentX.cross(normal).normalize();
        return new CircleBasis(tangentX, normal, tangentZ);
    }

    /**
     * Maps local coordinates into world space as center + tangentX*x + normal*y + tangentZ*z.
     */
    private static Vec3 offset(Vec3 center, CircleBasis basis, double localX, double localY, double localZ) {
        return new Vec3(
                center.x + basis.tangentX().x * localX + basis.normal().x * localY + basis.tangentZ().x * localZ,
                center.y + basis.tangentX().y * localX + basis.normal().y * localY + basis.tangentZ().y * localZ,
                center.z + basis.tangentX().z * localX + basis.normal().z * localY + basis.tangentZ().z * localZ);
    }

    private static String markerName(Component name) {
        if (name == null) {
            return null;
        }
        String value = name.getString();
        // Only the four render-anchor names are accepted; any other named armor stand, including
        // the black cube emitter name, returns null and gets no particles.
        return switch (value) {
            case ProjectileSpellEvents.MAGIC_CIRCLE_RENDER_ANCHOR,
                    ProjectileSpellEvents.RAY_SIPHON_RENDER_ANCHOR,
                    ProjectileSpellEvents.MAGIC_CIRCLE_FADE_RENDER_ANCHOR,
                    ProjectileSpellEvents.RAY_SIPHON_FADE_RENDER_ANCHOR -> value;
            default -> null;
        };
    }

    private static boolean isRayMarker(String markerName) {
        return ProjectileSpellEvents.RAY_SIPHON_RENDER_ANCHOR.equals(markerName)
                || ProjectileSpellEvents.RAY_SIPHON_FADE_RENDER_ANCHOR.equals(markerName);
    }

    private static double clamp01(double value) {
        return Math.max(0.0D, Math.min(1.0D, value));
    }

    private static double smoothstep(double value) {
        // 3v² − 2v³ starts and ends with zero slope, so the circle eases in; 0 maps to 0 and 1
        // maps to 1.
        return value * value * (3.0D - 2.0D * value);
    }

    private record CircleBasis(Vec3 tangentX, Vec3 normal, Vec3 tangentZ) {
    }
}
