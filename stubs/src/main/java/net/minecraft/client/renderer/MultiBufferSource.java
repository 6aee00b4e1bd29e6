// Stand-in for Minecraft's MultiBufferSource; its BufferSource records every vertex drawn, per render type, in world space.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joml.Vector3f;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, List<Vertex>> vertices = new LinkedHashMap<>();

        public Map<RenderType, List<Vertex>> getVertices() {
            return vertices;
        }

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            List<Vertex> list = vertices.computeIfAbsent(type, key -> new ArrayList<>());
            // Minecraft's buffers feed drawing; this consumer only records each vertex position
            // after the pose transform, and drops colour, UV, overlay, light and normal.
            return new VertexConsumer() {
                @Override
                public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
                    list.add(new Vertex(pose.pose().transformPosition(new Vector3f(x, y, z))));
                    return this;
                }

                @Override
                public VertexConsumer setColor(int red, int green, int blue, int alpha) {
                    return this;
                }

                @Override
                public VertexConsumer setUv(float u, float v) {
                    return this;
                }

                @Override
                public VertexConsumer setOverlay(int overlay) {
                    return this;
                }

                @Override
                public VertexConsumer setLight(int light) {
                    return this;
                }

                @Override
                public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
                    return this;
                }
            };
        }
    }

    final class Vertex {
        public final Vector3f position;

        Vertex(Vector3f position) {
            this.position = position;
        }
    }
}
