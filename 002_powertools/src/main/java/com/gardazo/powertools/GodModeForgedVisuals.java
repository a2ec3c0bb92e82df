/*
 * Adds an animated overlay to chosen models on the client by recording geometry as it is written
 * and drawing it again in extra layers. wrap returns a MultiBufferSource whose quad buffers are
 * CaptureConsumer wrappers; each forwards every call to the real buffer while recording position,
 * alpha, normal and a 0..1 texture coordinate. finish then replays the recorded quads into one of
 * six render types: either tinted with the flow sprite from the block atlas, or, when a shader
 * pack is in use outside the GUI, into glint-shader layers textured by GodModeForgedGlow. Callers
 * must wrap, render the model into the returned source, then call finish. submitQuad passes a
 * quad's sprite through a thread-local so captured UVs can be made sprite-local.
 */
package com.gardazo.powertools;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexFormatElement;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterRenderBuffersEvent;
import net.neoforged.neoforge.client.event.TextureAtlasStitchedEvent;

@EventBusSubscriber(modid = "novoldpowertools", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
/** Captures model geometry written to wrapped buffers and redraws it with an animated flow texture. */
public final class GodModeForgedVisuals extends RenderType {
    /**
     * Looked up in the block atlas once it is stitched; the result is kept in flowSprite.
     */
    private static final ResourceLocation FLOW = ResourceLocation.fromNamespaceAndPath("novoldpowertools", "effect/forged_flow");

    /**
     * The three flow layers differ only in z-offset layering and output target, and finish picks
     * one to match the kind of buffer the geometry came from.
     */
    private static final RenderType FLOW_LAYER = layer("forged_flow", false, false);
    private static final RenderType OFFSET_LAYER = layer("forged_flow_offset", true, false);
    private static final RenderType TRANSLUCENT_LAYER = layer("forged_flow_translucent", false, true);
    /**
     * Shader variants of the three layers above, used instead of them when a shader pack is in
     * use.
     */
    private static final RenderType SHADER_LAYER = shaderLayer("forged_stars", false, false);
    private static final RenderType SHADER_OFFSET_LAYER = shaderLayer("forged_stars_offset", true, false);
    private static final RenderType SHADER_TRANSLUCENT_LAYER = shaderLayer("forged_stars_translucent", false, true);

    /**
     * Sprite of the quad currently passing through submitQuad on this thread.
     * CaptureConsumer.setUv reads it when no sprite was set by its own putBulkData.
     */
    private static final ThreadLocal<TextureAtlasSprite> QUAD_SPRITE = new ThreadLocal<>();

    /**
     * Sets the thread-local sprite for the duration of the bulk write, so a capturing consumer can
     * turn atlas UVs into 0..1 offsets within that quad's sprite.
     */
    public static void submitQuad(VertexConsumer target, PoseStack.Pose pose, BakedQuad quad, float red, float green, float blue, float alpha, int light, int overlay, boolean readExistingColor) {
        TextureAtlasSprite previous = QUAD_SPRITE.get();
        QUAD_SPRITE.set(quad.getSprite());
        try {
            target.putBulkData(pose, quad, red, green, blue, alpha, light, overlay, readExistingColor);
        } finally {
            // Restores the outer value instead of clearing, so a nested call does not wipe the
            // sprite of an enclosing call; removing when nothing was set leaves no thread-local
            // entry behind.
            if (previous == null) QUAD_SPRITE.remove(); else QUAD_SPRITE.set(previous);
        }
    }
    /**
     * Null until the block atlas has been stitched; while null, wrap hands back the unwrapped
     * buffers and no overlay is drawn.
     */
    private static TextureAtlasSprite flowSprite;

    private GodModeForgedVisuals(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                 boolean affectsCrumbling, boolean sort, Runnable setup, Runnable clear) {
        super(name, format, mode, bufferSize, affectsCrumbling, sort, setup, clear);
    }

    /**
     * Entity-format layer on the block atlas with translucent blending and sorting enabled. The
     * zOffset flag pulls it towards the viewer to match z-offset source layers, and
     * translucentTarget sends it to the item-entity target instead of the main one.
     */
    private static RenderType layer(String name, boolean zOffset, boolean translucentTarget) {
        return create(name, DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 1536, false, true,
                RenderType.CompositeState.builder()
                        .setShaderState(RENDERTYPE_ENTITY_TRANSLUCENT_SHADER)
                        .setTextureState(new TextureStateShard(TextureAtlas.LOCATION_BLOCKS, true, false))
                        .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                        // Solid geometry of the unchanged model owns the depth value. This prevents nearer neighbouring
                        // items, flat attachments, or the model's semi-transparent layers from leaking the texture.
                        .setDepthTestState(EQUAL_DEPTH_TEST)
                        .setLayeringState(zOffset ? VIEW_OFFSET_Z_LAYERING : NO_LAYERING)
                        .setCullState(NO_CULL)
                        .setLightmapState(LIGHTMAP)
                        .setOverlayState(OVERLAY)
                        .setWriteMaskState(COLOR_WRITE)
                        .setOutputState(translucentTarget ? ITEM_ENTITY_TARGET : MAIN_TARGET)
                        .createCompositeState(false));
    }

    /**
     * Position-and-texture layer for the glint shader. It has no lightmap, overlay or sorting,
     * because finish writes only position and UV into it.
     */
    private static RenderType shaderLayer(String name, boolean zOffset, boolean translucentTarget) {
        return create(name, DefaultVertexFormat.POSITION_TEX, VertexFormat.Mode.QUADS, 1536, false, false,
                RenderType.CompositeState.builder()
                        .setShaderState(RENDERTYPE_GLINT_SHADER)
                        .setTextureState(new TextureStateShard(GodModeForgedGlow.TEXTURE, true, false))
                        .setTransparencyState(GLINT_TRANSPARENCY)
                        .setDepthTestState(EQUAL_DEPTH_TEST)
                        .setLayeringState(zOffset ? VIEW_OFFSET_Z_LAYERING : NO_LAYERING)
                        .setCullState(NO_CULL)
                        .setWriteMaskState(COLOR_WRITE)
                        .setOutputState(translucentTarget ? ITEM_ENTITY_TARGET : MAIN_TARGET)
                        .createCompositeState(false));
    }

    @SubscribeEvent
    public static void atlasReady(TextureAtlasStitchedEvent event) {
        // Other atlases are ignored, since the flow sprite lives in the block atlas.
        if (TextureAtlas.LOCATION_BLOCKS.equals(event.getAtlas().location())) {
            flowSprite = event.getAtlas().getSprite(FLOW);
            // The glow is reloaded from the sprite's contents each time the block atlas is
            // stitched.
            GodModeForgedGlow.reload(flowSprite.contents());
        }
    }

    @SubscribeEvent
    public static void registerBuffers(RegisterRenderBuffersEvent event) {
        // Each of the six layers gets its own fixed buffer rather than the shared one, so the
        // overlay can be written while other layers are still being filled.
        event.registerRenderBuffer(FLOW_LAYER);
        event.registerRenderBuffer(OFFSET_LAYER);
        event.registerRenderBuffer(TRANSLUCENT_LAYER);
        event.registerRenderBuffer(SHADER_LAYER);
        event.registerRenderBuffer(SHADER_OFFSET_LAYER);
        event.registerRenderBuffer(SHADER_TRANSLUCENT_LAYER);
    }

    /** Wraps the buffers so model geometry is captured for the flow overlay; an existing wrapper is unwrapped first. */
    public static MultiBufferSource wrap(MultiBufferSource buffers, boolean forged) { return wrap(buffers, forged, false); }
    public static MultiBufferSource wrap(MultiBufferSource buffers, boolean forged, boolean gui) {
        // Unwrapping first means wrapping an already wrapped source never stacks two capture
        // layers. It also means a non-forged call strips an earlier wrapper off.
        MultiBufferSource original = buffers instanceof FlowBuffers flow ? flow.original : buffers;
        // A shadow pass returns the plain buffers, so the overlay is never drawn into shadows.
        if (!forged || flowSprite == null || GodModeShaderCompatibility.isRenderingShadowPass()) return original;
        GodModeShaderCompatibility.markSpriteActive(flowSprite);
        long now = System.currentTimeMillis();
        // The top byte of the animation colour is the overlay strength for this frame; for
        // example, a colour of 0x80FFFFFF gives 128.
        int alpha = GodModeForgedAnimation.color(now) >>> 24;
        if (alpha == 0) return original;
        // The GUI always takes the flow-sprite path, even with a shader pack loaded.
        boolean shader = !gui && GodModeShaderCompatibility.isShaderPackInUse();
        // Fall back to the unchanged buffers if the glow can't be prepared.
        if (shader && !GodModeForgedGlow.prepare(now)) return original;
        return new FlowBuffers(original, alpha, shader);
    }

    public static void finish(MultiBufferSource buffers) {
        if (buffers instanceof FlowBuffers flow) flow.finish();
    }

    private static final class FlowBuffers implements MultiBufferSource {
        private final MultiBufferSource original;
        private final int alpha;
        private final boolean shader;
        /**
         * One entry per getBuffer call, including repeated calls for the same type; finish empties
         * the list.
         */
        private final List<CaptureConsumer> captures = new ArrayList<>();

        private FlowBuffers(MultiBufferSource original, int alpha, boolean shader) {
            this.original = original; this.alpha = alpha; this.shader = shader;
        }

        @Override public VertexConsumer getBuffer(RenderType type) {
            VertexConsumer base = original.getBuffer(type);
            String name = type.toString();
            // Geometry is captured only from quad buffers in the entity or block format. Outline,
            // glint, eyes, emissive, armour-trim layers and this class's own layers are passed
            // through, so the overlay never captures itself.
            if (type.mode() != VertexFormat.Mode.QUADS || type.isOutline()
                    || type.format() != DefaultVertexFormat.NEW_ENTITY && type.format() != DefaultVertexFormat.BLOCK
                    || name.contains("glint") || name.contains("eyes") || name.contains("emissive")
                    || name.contains("armor_trim") || name.contains("forged_flow") || name.contains("forged_stars")) {
                return base;
            }
            // Source layers are matched by name: z-offset and armour-cutout types map to the
            // offset layer, translucent item-entity types to the translucent layer, and everything
            // else to the plain layer.
            boolean offset = name.contains("z_offset") || name.contains("armor_cutout");
            boolean translucent = name.contains("item_entity_translucent");
            RenderType target = shader
                    ? offset ? SHADER_OFFSET_LAYER : translucent ? SHADER_TRANSLUCENT_LAYER : SHADER_LAYER
                    : offset ? OFFSET_LAYER : translucent ? TRANSLUCENT_LAYER : FLOW_LAYER;
            // The capture forwards to base, so the model still renders normally through it.
            CaptureConsumer capture = new CaptureConsumer(base, target);
            captures.add(capture);
            return capture;
        }

        /**
         * Must run after the model has been drawn through the wrapper; the equal depth test means
         * the overlay only shows where the model's own depth matches.
         */
        private void finish() {
            for (CaptureConsumer capture : captures) {
                if (capture.vertices.isEmpty()) continue;
                // The target buffer comes from the unwrapped source, so replaying does not create
                // new captures.
                VertexConsumer target = original.getBuffer(capture.layer);
                // Trailing vertices that do not complete a quad are dropped: 10 captured vertices
                // replay as 8.
                int count = capture.vertices.size() / 4 * 4;
                for (int i = 0; i < count; i++) {
                    // Skip quads whose four vertices are all fully transparent.
                    if (i % 4 == 0 && capture.vertices.get(i).alpha == 0 && capture.vertices.get(i + 1).alpha == 0
                            && capture.vertices.get(i + 2).alpha == 0 && capture.vertices.get(i + 3).alpha == 0) {
                        i += 3; continue;
                    }
                    CapturedVertex vertex = capture.vertices.get(i);
                    // Source alpha scaled by the frame strength with integer division; for
                    // example, 128 * 200 / 255 gives 100.
                    int opacity = vertex.alpha * alpha / 255;
                    if (shader) {
                        // The glint layer only takes position and texture coordinates.
                        target.addVertex(vertex.x, vertex.y, vertex.z).setUv(vertex.u, vertex.v);
                    } else {
                        target.addVertex(vertex.x, vertex.y, vertex.z)
                              .setColor(255, 255, 255, opacity)
                              .setUv(flowSprite.getU(vertex.u), flowSprite.getV(vertex.v))
                              .setOverlay(OverlayTexture.NO_OVERLAY)
                              .setLight(LightTexture.FULL_BRIGHT)
                              .setNormal(vertex.nx, vertex.ny, vertex.nz);
                    }
                }
            }
            // Clearing makes a second finish call draw nothing instead of drawing the overlay
            // twice.
            captures.clear();
        }
    }

    private static final class CapturedVertex {
        private final float x, y, z;
        /**
         * Stays fully opaque if the source never calls setColor for this vertex.
         */
        private int alpha = 255;
        /**
         * The default normal points along +y for vertices whose source never sets one.
         */
        private float u, v, nx, ny = 1, nz;
        private CapturedVertex(float x, float y, float z) {
            this.x = x; this.y = y; this.z = z;
            // Texture coordinates derived from position are the fallback for sources that never
            // call setUv; for example, a vertex at (1.5, 0.25, 0.5) gets u 0.5 and v 0.75.
            this.u = unit(x);
            this.v = unit(y + z);
        }
    }

    private static float unit(float value) {
        // Values already in 0..1 are kept as they are, so 1 stays 1 rather than wrapping to 0.
        // Others keep only their fractional part: 1.25 becomes 0.25 and -0.25 becomes 0.75.
        return value >= 0 && value <= 1 ? value : value - (float) Math.floor(value);
    }

    /**
     * Each vertex call is forwarded to base first; the recorded copy only follows the most recent
     * addVertex.
     */
    private static final class CaptureConsumer implements VertexConsumer {
        private final VertexConsumer base;
        private final RenderType layer;
        private final List<CapturedVertex> vertices = new ArrayList<>();
        private CapturedVertex current;
        /**
         * Set only while this consumer's own putBulkData runs, and it takes precedence over the
         * thread-local sprite.
         */
        private TextureAtlasSprite source;

        private CaptureConsumer(VertexConsumer base, RenderType layer) { this.base = base; this.layer = layer; }

        @Override public VertexConsumer addVertex(float x, float y, float z) {
            base.addVertex(x, y, z); current = new CapturedVertex(x, y, z); vertices.add(current); return this;
        }
        @Override public VertexConsumer setColor(int r, int g, int b, int a) {
            base.setColor(r, g, b, a); if (current != null) current.alpha = a; return this;
        }
        @Override public VertexConsumer setUv(float u, float v) {
            base.setUv(u, v);
            if (current != null) {
                // Without a known sprite the raw UV is wrapped into 0..1. With one, the atlas UV
                // becomes an offset within that sprite, clamped to 0..1.
                TextureAtlasSprite sprite = source == null ? QUAD_SPRITE.get() : source;
                current.u = sprite == null ? unit(u) : Math.clamp(sprite.getUOffset(u), 0, 1);
                current.v = sprite == null ? unit(v) : Math.clamp(sprite.getVOffset(v), 0, 1);
            }
            return this;
        }
        /**
         * Overlay and lightmap coordinates are forwarded but not recorded, because finish writes
         * its own fixed values.
         */
        @Override public VertexConsumer setUv1(int u, int v) { base.setUv1(u, v); return this; }
        @Override public VertexConsumer setUv2(int u, int v) { base.setUv2(u, v); return this; }
        @Override public VertexConsumer setNormal(float x, float y, float z) {
            base.setNormal(x, y, z); if (current != null) { current.nx = x; current.ny = y; current.nz = z; }
            return this;
        }
        @Override public VertexConsumer misc(VertexFormatElement element, int... values) {
            base.misc(element, values); return this;
        }

        /**
         * Records the quad's sprite for the duration of the default bulk write, which reaches
         * setUv through this consumer; the previous value is restored afterwards for nested
         * writes.
         */
        @Override public void putBulkData(PoseStack.Pose pose, BakedQuad quad, float[] brightness, float r, float g, float b, float alpha, int[] light, int overlay, boolean withLightmap) {
            TextureAtlasSprite previous = source;
            source = quad.getSprite();
            try { VertexConsumer.super.putBulkData(pose, quad, brightness, r, g, b, alpha, light, overlay, withLightmap); }
            finally { source = previous; }
        }
    }
}
