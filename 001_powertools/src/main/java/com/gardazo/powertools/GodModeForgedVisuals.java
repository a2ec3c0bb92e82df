/*
 * Adds an animated flow overlay on top of geometry drawn through a wrapped buffer source. wrap
 * returns a FlowBuffers that hands eligible quad layers a CaptureConsumer, which forwards every
 * vertex call to the real consumer while recording position, alpha, sprite-local UV and normal.
 * finish then flushes those base layers and redraws the recorded quads into one of six custom
 * layers: either textured with the flow sprite and faded by the animation alpha, or as position
 * plus UV for the shader-pack path. Nothing is overlaid until atlasReady has set the flow sprite,
 * and callers must call finish after drawing for the overlay to appear.
 */
package com.gardazo.powertools;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.TextureStitchEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "novoldpowertools", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class GodModeForgedVisuals extends RenderType {
    /**
     * Looked up in the stitched atlas by atlasReady.
     */
    private static final ResourceLocation FLOW = ResourceLocation.fromNamespaceAndPath("novoldpowertools", "effect/forged_flow");
    /**
     * The three plain layers differ only in the offset and translucent choices passed to layer;
     * m_6299_ picks one by the captured layer's name.
     */
    private static final RenderType FLOW_LAYER = layer("forged_flow", false, false);
    private static final RenderType OFFSET_LAYER = layer("forged_flow_offset", true, false);
    private static final RenderType TRANSLUCENT_LAYER = layer("forged_flow_translucent", false, true);
	/**
	 * Shader variants use a different vertex format and bind GodModeForgedGlow.TEXTURE in place of
	 * the atlas.
	 */
	private static final RenderType SHADER_LAYER = shaderLayer("forged_stars", false, false);
	private static final RenderType SHADER_OFFSET_LAYER = shaderLayer("forged_stars_offset", true, false);
	private static final RenderType SHADER_TRANSLUCENT_LAYER = shaderLayer("forged_stars_translucent", false, true);
	// Sprite of the quad currently being submitted, used to map atlas UVs back to sprite-local UVs.
	private static final ThreadLocal<TextureAtlasSprite> QUAD_SPRITE = new ThreadLocal<>();
	/**
	 * Null until the atlas is stitched; wrap returns the unwrapped source while it is null, so the
	 * non-shader draw in finish only runs after it is set.
	 */
	private static TextureAtlasSprite flowSprite;

	/**
	 * Publishes the quad's sprite on this thread for the duration of putBulkData so
	 * CaptureConsumer can convert atlas UVs to sprite-local ones. The previous value is restored
	 * afterwards, so nested calls keep the outer sprite, and the slot is removed when there was
	 * none, so no stale sprite is left on the thread.
	 */
	public static void submitQuad(VertexConsumer target, PoseStack.Pose pose, BakedQuad quad, float red, float green,
			float blue, float alpha, int light, int overlay, boolean readExistingColor) {
		TextureAtlasSprite previous = QUAD_SPRITE.get();
		QUAD_SPRITE.set(quad.m_173410_());
		try {
			target.putBulkData(pose, quad, red, green, blue, alpha, light, overlay, readExistingColor);
		} finally {
			if (previous == null) QUAD_SPRITE.remove();
			else QUAD_SPRITE.set(previous);
		}
	}

	/**
	 * Private and not called here; the subclass lets the factories below name the inherited static
	 * shards without qualification.
	 */
	private GodModeForgedVisuals(String name, VertexFormat format, VertexFormat.Mode mode,
	                            int bufferSize, boolean crumbling, boolean sort, Runnable setup, Runnable clear) {
		super(name, format, mode, bufferSize, crumbling, sort, setup, clear);
	}

	/**
	 * Buffer size 1536 with the sort flag true; offset selects one of two shards for the same
	 * slot, and translucent selects one of two for another slot.
	 */
	private static RenderType layer(String name, boolean offset, boolean translucent) {
        return m_173215_(name, DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 1536, false, true,
                RenderType.CompositeState.m_110628_()
                        .m_173292_(f_173066_)
                        .m_173290_(new RenderStateShard.TextureStateShard(TextureAtlas.f_118259_, true, false))
                        .m_110685_(f_110139_)
                        .m_110663_(f_110112_)
                        .m_110669_(offset ? f_110119_ : f_110117_)
                        .m_110661_(f_110110_)
                        .m_110671_(f_110152_)
                        .m_110677_(f_110154_)
                        .m_110687_(f_110115_)
                        .m_110675_(translucent ? f_110129_ : f_110123_)
                        .m_110691_(false));
    }

	/**
	 * Same offset and translucent switches as layer, but with the sort flag false.
	 */
	private static RenderType shaderLayer(String name, boolean offset, boolean translucent) {
		return m_173215_(name, DefaultVertexFormat.f_85817_, VertexFormat.Mode.QUADS, 1536, false, false,
				RenderType.CompositeState.m_110628_().m_173292_(f_173081_)
						.m_173290_(new RenderStateShard.TextureStateShard(GodModeForgedGlow.TEXTURE, true, false))
						.m_110685_(f_110137_)
						.m_110663_(f_110112_)
						.m_110669_(offset ? f_110119_ : f_110117_)
						.m_110661_(f_110110_)
						.m_110687_(f_110115_)
						.m_110675_(translucent ? f_110129_ : f_110123_)
						.m_110691_(false));
	}

    @SubscribeEvent
    public static void atlasReady(TextureStitchEvent.Post event) {
        // Only the atlas at TextureAtlas.f_118259_ is handled, the same atlas the plain flow
        // layers bind.
        if (TextureAtlas.f_118259_.equals(event.getAtlas().m_118330_())) {
            flowSprite = event.getAtlas().m_118316_(FLOW);
			GodModeForgedGlow.reload(flowSprite.m_245424_());
        }
    }

    public static MultiBufferSource wrap(MultiBufferSource buffers, boolean forged) {
	    // Non-GUI callers may take the shader path.
	    return wrap(buffers, forged, false);
    }

    public static MultiBufferSource wrap(MultiBufferSource buffers, boolean forged, boolean gui) {
	    // Unwrapping first keeps FlowBuffers from stacking when an already wrapped source is
	    // wrapped again.
	    MultiBufferSource original = buffers instanceof FlowBuffers flow ? flow.original : buffers;
	    // The unwrapped original is returned whenever the overlay is off, so this call also strips
	    // an earlier wrap.
	    if (!forged || flowSprite == null || GodModeShaderCompatibility.isRenderingShadowPass()) return original;
	    GodModeShaderCompatibility.markSpriteActive(flowSprite);
	    long now = System.currentTimeMillis();
	    // Top byte of the packed animation color: a color of 0x80FFFFFF gives 128, while 0 means
	    // fully faded and skips the overlay.
	    int alpha = GodModeForgedAnimation.color(now) >>> 24;
	    if (alpha == 0) return original;
	    boolean shader = !gui && GodModeShaderCompatibility.isShaderPackInUse();
	    // If the glow cannot be prepared, no overlay is drawn at all rather than falling back to
	    // the plain layers.
	    if (shader && !GodModeForgedGlow.prepare(now)) return original;
	    return new FlowBuffers(original, alpha, shader);
    }

    public static void finish(MultiBufferSource buffers) {
        if (buffers instanceof FlowBuffers flow) flow.finish();
    }

    /**
     * Holds one capture per requested consumer until finish replays and clears them.
     */
    private static final class FlowBuffers implements MultiBufferSource {
        private final MultiBufferSource original;
        private final int alpha;
        private final boolean shader;
        private final List<CaptureConsumer> captures = new ArrayList<>();

        private FlowBuffers(MultiBufferSource original, int alpha, boolean shader) {
            this.original = original;
            this.alpha = alpha;
            this.shader = shader;
        }

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            VertexConsumer base = this.original.m_6299_(type);
            String name = type.toString();
            // Layers that are not quads, that carry the m_5492_ flag, that use any other vertex
            // format, or whose names mark glint, emissive, trim or this class's own layers go
            // straight through uncaptured, so overlay output is never captured again.
            if (type.m_173186_() != VertexFormat.Mode.QUADS || type.m_5492_()
                    || (type.m_110508_() != DefaultVertexFormat.f_85812_
                    && type.m_110508_() != DefaultVertexFormat.f_85811_)
                    || name.contains("glint") || name.contains("eyes") || name.contains("emissive")
					|| name.contains("armor_trim") || name.contains("forged_flow")
					|| name.contains("forged_stars")) {
                return base;
            }
            // When a name matches both checks, offset wins.
            boolean offset = name.contains("z_offset") || name.contains("armor_cutout");
			boolean translucent = name.contains("item_entity_translucent");
			RenderType target = this.shader
					? offset ? SHADER_OFFSET_LAYER : translucent ? SHADER_TRANSLUCENT_LAYER : SHADER_LAYER
					: offset ? OFFSET_LAYER : translucent ? TRANSLUCENT_LAYER : FLOW_LAYER;
			// A new capture is created per request, so one layer can appear several times in
			// captures.
			CaptureConsumer capture = new CaptureConsumer(base, type, target);
			this.captures.add(capture);
			return capture;
        }

        /**
         * Replay order matters: base layers are flushed first, and then the overlay quads are
         * written.
         */
        private void finish() {
            // Flush the underlying layers first so the overlay is drawn on top of them.
            if (this.original instanceof MultiBufferSource.BufferSource source) {
                Set<RenderType> flushed = new HashSet<>();
                for (CaptureConsumer capture : this.captures) {
                    // Set.add returns false for a layer already flushed, so each base layer is
                    // flushed once, and only if something was captured for it.
                    if (!capture.vertices.isEmpty() && flushed.add(capture.baseLayer)) {
                        source.m_109912_(capture.baseLayer);
                    }
                }
            }
            for (CaptureConsumer capture : this.captures) {
                if (capture.vertices.isEmpty()) continue;
                VertexConsumer target = this.original.m_6299_(capture.layer);
                // Rounds down to whole quads, so 10 vertices give 8 and the trailing two are
                // dropped; this also keeps i + 3 in range below.
                int count = capture.vertices.size() / 4 * 4;
                for (int i = 0; i < count; i++) {
                    // Skip quads whose four vertices are all fully transparent.
                    if (i % 4 == 0 && capture.vertices.get(i).alpha == 0
                            && capture.vertices.get(i + 1).alpha == 0
                            && capture.vertices.get(i + 2).alpha == 0
                            && capture.vertices.get(i + 3).alpha == 0) {
                        // Together with the loop's i++, this jumps to the first vertex of the next
                        // quad.
                        i += 3;
                        continue;
                    }
					CapturedVertex vertex = capture.vertices.get(i);
					// Scales the captured alpha by the animation alpha: a vertex alpha of 200 with
					// a flow alpha of 128 gives 200 * 128 / 255 = 100.
					int opacity = vertex.alpha * this.alpha / 255;
                    if (this.shader) {
                        // The shader layer receives only position and UV.
                        target.m_5483_(vertex.x, vertex.y, vertex.z)
                                .m_7421_(vertex.u, vertex.v)
                                .m_5752_();
                    } else {
                        target.m_5483_(vertex.x, vertex.y, vertex.z)
                                .m_6122_(255, 255, 255, opacity)
                                .m_7421_(flowSprite.m_118367_(vertex.u * 16.0F), flowSprite.m_118393_(vertex.v * 16.0F))
                                .m_86008_(OverlayTexture.f_118083_)
                                .m_85969_(15728880)
                                .m_5601_(vertex.nx, vertex.ny, vertex.nz)
                                .m_5752_();
                    }
				}
			}
            // Clearing prevents a second finish from drawing the same quads again.
            this.captures.clear();
        }
    }

    /**
     * Defaults of alpha 255 and normal (0, 1, 0) stand in when the consumer never receives color
     * or normal calls.
     */
    private static final class CapturedVertex {
        private final float x;
        private final float y;
        private final float z;
        private int alpha = 255;
        private float u;
        private float v;
        private float nx;
        private float ny = 1.0F;
        private float nz;

        private CapturedVertex(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
            // With no UV call, position supplies a fallback: x = 2.25 gives u = 0.25, and v comes
            // from y + z.
            this.u = unit(x);
            this.v = unit(y + z);
        }
    }

    /**
     * Values in [0, 1], including 1.0, pass unchanged; any other value keeps its fractional part,
     * so -0.25 becomes 0.75.
     */
    private static float unit(float coordinate) {
        return coordinate >= 0.0F && coordinate <= 1.0F
                ? coordinate
                : coordinate - (float) Math.floor(coordinate);
    }

    /**
     * Each call reaches the real consumer first and is recorded only afterwards, so base rendering
     * is unchanged.
     */
    private static final class CaptureConsumer implements VertexConsumer {
        private final VertexConsumer base;
        private final RenderType baseLayer;
        private final RenderType layer;
        private final List<CapturedVertex> vertices = new ArrayList<>();
        private CapturedVertex current;
        private TextureAtlasSprite source;

        private CaptureConsumer(VertexConsumer base, RenderType baseLayer, RenderType layer) {
            this.base = base;
            this.baseLayer = baseLayer;
            this.layer = layer;
        }

        @Override
        public VertexConsumer m_5483_(double x, double y, double z) {
            this.base.m_5483_(x, y, z);
            // Each position call starts a new vertex, and later color, UV and normal calls fill it
            // in.
            this.current = new CapturedVertex((float) x, (float) y, (float) z);
            this.vertices.add(this.current);
            return this;
        }

        @Override
        public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
            this.base.m_6122_(red, green, blue, alpha);
	        // The null check ignores attributes sent before any position.
	        if (this.current != null) this.current.alpha = alpha;
            return this;
        }

        @Override
        public VertexConsumer m_7421_(float u, float v) {
            this.base.m_7421_(u, v);
            if (this.current != null) {
				// The source field takes precedence; otherwise the sprite published by submitQuad
				// is used.
				TextureAtlasSprite sprite = this.source == null ? QUAD_SPRITE.get() : this.source;
				this.current.u = sprite == null ? unit(u)
						: NptMath.clamp(sprite.m_174727_(u) / 16.0F, 0.0F, 1.0F);
				this.current.v = sprite == null ? unit(v)
						: NptMath.clamp(sprite.m_174741_(v) / 16.0F, 0.0F, 1.0F);
			}
            return this;
        }

        @Override
        public VertexConsumer m_7122_(int u, int v) {
            // Overlay and light values are forwarded but not recorded, because finish writes fixed
            // values for both.
            this.base.m_7122_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_7120_(int u, int v) {
            this.base.m_7120_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_5601_(float x, float y, float z) {
            this.base.m_5601_(x, y, z);
	        if (this.current != null) {
		        this.current.nx = x;
		        this.current.ny = y;
		        this.current.nz = z;
	        }
            return this;
        }

        @Override
        public void m_5752_() {
            // Nothing is recorded here, since each vertex was already added at its position call.
            this.base.m_5752_();
        }

        @Override
        public void m_7404_(int red, int green, int blue, int alpha) {
            this.base.m_7404_(red, green, blue, alpha);
        }

        @Override
        public void m_141991_() {
            this.base.m_141991_();
        }
    }
}
