/*
 * Puts each of the four marker names from ProjectileSpellEvents on an armor stand and checks the
 * spell circle and portal particles the client draws for it. Over twelve ticks it renders the
 * level, groups the vertices by texture name and collects the portal particles added during each
 * tick. It then checks where the particles centre, where the outer layer sits at tick four, and
 * which layers remain at the end.
 */
package com.solbenia.spelltrigger.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solbenia.spelltrigger.event.ProjectileSpellEvents;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.StandInGame;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class SpellCircleRendererTest {
    /**
     * Keys are texture file names without path or extension; Collectors.toMap throws if two render
     * types share a texture name.
     */
    private static Map<String, List<MultiBufferSource.Vertex>> byTexture(MultiBufferSource.BufferSource buffers) {
        return buffers.getVertices().entrySet().stream().collect(Collectors.toMap(
                entry -> entry.getKey().texture().getPath().replaceAll(".*/(\\w+)\\.png", "$1"), Map.Entry::getValue));
    }

    @ParameterizedTest
    @ValueSource(strings = {ProjectileSpellEvents.MAGIC_CIRCLE_RENDER_ANCHOR, ProjectileSpellEvents.RAY_SIPHON_RENDER_ANCHOR,
            ProjectileSpellEvents.MAGIC_CIRCLE_FADE_RENDER_ANCHOR, ProjectileSpellEvents.RAY_SIPHON_FADE_RENDER_ANCHOR})
    void markerDrawsItsCircleAndParticles(String name) {
        // Each parameter gets its own game, so markers from earlier runs cannot add draws.
        StandInGame game = new StandInGame();
        ArmorStand marker = new ArmorStand(game.level, 0.5, 66.0, 6.5);
        // Facing +X: the circle stands upright across the X axis.
        marker.setYRot(-90.0F);
        marker.setCustomName(Component.literal(name));
        game.level.addFreshEntity(marker);
        // Whether the marker fades and whether it draws a ray both come from its name.
        boolean fade = name.contains("fade");
        boolean ray = name.contains("ray");
        // Ray markers are centred at the stand's own y of 66, circle markers 0.8 lower at 65.2.
        Vec3 origin = new Vec3(0.5, ray ? 66.0 : 65.2, 6.5);
        int portals = 0;
        Map<String, List<MultiBufferSource.Vertex>> drawn = Map.of();
        for (int tick = 0; tick < 12; tick++) {
            game.tick(1);
            // The particle count is taken before rendering, so the sublist after it holds only the
            // particles this render added.
            int before = Minecraft.getInstance().level.getParticles().size();
            drawn = byTexture(Minecraft.getInstance().renderLevel(0.0F));
            List<Vec3> emitted = Minecraft.getInstance().level.getParticles().subList(before, Minecraft.getInstance().level.getParticles().size())
                    .stream().filter(particle -> particle.type() == ParticleTypes.PORTAL).map(Level.Particle::position).toList();
            portals += emitted.size();
            // Only renders that added exactly nine portal particles are checked; other counts are
            // just added to the total.
            if (emitted.size() == 9) {
                // One ring particle, then the eight of the cube around the centre.
                Vec3 cube = emitted.subList(1, 9).stream().reduce(Vec3.ZERO, Vec3::add).scale(1.0 / 8);
                assertEquals(0.0, cube.distanceTo(origin), 0.2, "the particles centre on the anchor");
            }
            if (tick == 4) {
                assertEquals(8, drawn.get("magic_circle_outer").size());
                // The marker stands at x 0.5, so x of -0.05 puts the outer layer 0.55 behind it
                // along the facing.
                assertTrue(drawn.get("magic_circle_outer").stream().allMatch(vertex -> Math.abs(vertex.position.x + 0.05F) < 0.01F),
                        "the outer layer stands across the facing, 0.55 behind the centre");
                // Averages the outer layer's eight vertices to find its centre.
                Vector3f centre = drawn.get("magic_circle_outer").stream().map(vertex -> vertex.position)
                        .reduce(new Vector3f(), (sum, position) -> sum.add(position.x / 8, position.y / 8, position.z / 8));
                // Moving that centre 0.55 forward along +X must land within 0.01 of the expected
                // origin.
                assertEquals(0.0, new Vec3(centre.x + 0.55, centre.y, centre.z).distanceTo(origin), 0.01);
            }
        }
        assertTrue(portals > 0);
        if (fade) {
            // After twelve ticks a fade marker draws no outer layer any more.
            assertFalse(drawn.containsKey("magic_circle_outer"), "a fade marker's exit ends after 10 ticks");
        } else {
            // An active marker still draws all four layers, with 8, 8, 24 and 8 vertices.
            assertEquals(List.of(8, 8, 24, 8), List.of(drawn.get("magic_circle_outer").size(), drawn.get("magic_circle_middle").size(),
                    drawn.get("magic_circle_black_mask").size(), drawn.get("magic_circle_inner").size()));
        }
        assertEquals(ray && !fade, drawn.containsKey("ray_of_siphoning"), "only an active ray marker draws the ray");
    }
}
