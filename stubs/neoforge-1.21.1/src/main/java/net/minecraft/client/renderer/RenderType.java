// Stand-in for Minecraft 1.21.1: a render layer (format, mode, composite state); nothing is drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.*;
import java.util.*;
import net.minecraft.resources.ResourceLocation;

public abstract class RenderType extends RenderStateShard {
	private static final RenderType LIGHTNING = create("lightning", DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, 256,
			false, true, CompositeState.builder().setTransparencyState(TRANSLUCENT_TRANSPARENCY).createCompositeState(false));
	private static final RenderType DEBUG_QUADS = create("debug_quads", DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, 256,
			false, true, CompositeState.builder().setCullState(NO_CULL).createCompositeState(false));
	private static final Map<String, RenderType> ENTITY_LAYERS = new HashMap<>();
	private final VertexFormat format;
	private final VertexFormat.Mode mode;

	/**
	 * bufferSize, crumbling and sort are dropped here, while the game keeps them for buffer
	 * allocation and for sorting translucent geometry.
	 */
	public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean crumbling, boolean sort,
			Runnable setup, Runnable clear) {
		super(name, setup, clear);
		this.format = format;
		this.mode = mode;
	}

	public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean crumbling,
			boolean sort, CompositeState state) {
		return new RenderType(name, format, mode, bufferSize, crumbling, sort, null, null) {
			public String toString() { return "RenderType[" + name + ":" + state + "]"; }
		};
	}

	public static RenderType lightning() { return LIGHTNING; }
	public static RenderType debugQuads() { return DEBUG_QUADS; }

	public static RenderType entityCutoutNoCull(ResourceLocation texture) { return entityLayer("entity_cutout_no_cull", texture, false); }
	public static RenderType itemEntityTranslucentCull(ResourceLocation texture) { return entityLayer("item_entity_translucent_cull", texture, true); }
	public static RenderType entityTranslucent(ResourceLocation texture) { return entityLayer("entity_translucent", texture, true); }

	/**
	 * Only the texture, transparency, lightmap and overlay shards are set, while the game's entity
	 * render types also set a shader and, for most of them, a cull state.
	 */
	private static RenderType entityLayer(String name, ResourceLocation texture, boolean translucent) {
		return ENTITY_LAYERS.computeIfAbsent(name + texture, k -> {
			var state = CompositeState.builder().setTextureState(new TextureStateShard(texture, false, false));
			if (translucent) state.setTransparencyState(TRANSLUCENT_TRANSPARENCY);
			return create(name, DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 256, true, translucent,
					state.setLightmapState(LIGHTMAP).setOverlayState(OVERLAY).createCompositeState(true));
		});
	}

	public VertexFormat format() { return format; }
	public VertexFormat.Mode mode() { return mode; }
	public boolean isOutline() { return false; }

	public static final class CompositeState {
		public final Map<String, RenderStateShard> shards;

		private CompositeState(Map<String, RenderStateShard> shards) { this.shards = shards; }
		public static CompositeStateBuilder builder() { return new CompositeStateBuilder(); }
		public String toString() { return "CompositeState" + shards.values(); }

		public static final class CompositeStateBuilder {
			private final Map<String, RenderStateShard> shards = new LinkedHashMap<>();

			private CompositeStateBuilder set(String slot, RenderStateShard shard) {
				shards.put(slot, shard);
				return this;
			}

			public CompositeStateBuilder setShaderState(RenderStateShard shard) { return set("shader", shard); }
			public CompositeStateBuilder setTextureState(RenderStateShard shard) { return set("texture", shard); }
			public CompositeStateBuilder setTransparencyState(RenderStateShard shard) { return set("transparency", shard); }
			public CompositeStateBuilder setDepthTestState(RenderStateShard shard) { return set("depthTest", shard); }
			public CompositeStateBuilder setLayeringState(RenderStateShard shard) { return set("layering", shard); }
			public CompositeStateBuilder setCullState(RenderStateShard shard) { return set("cull", shard); }
			public CompositeStateBuilder setLightmapState(RenderStateShard shard) { return set("lightmap", shard); }
			public CompositeStateBuilder setOverlayState(RenderStateShard shard) { return set("overlay", shard); }
			public CompositeStateBuilder setWriteMaskState(RenderStateShard shard) { return set("writeMask", shard); }
			public CompositeStateBuilder setOutputState(RenderStateShard shard) { return set("output", shard); }
			/**
			 * The outline flag is ignored and isOutline always answers false, while in the game
			 * this flag decides whether the type draws entity outlines.
			 */
			public CompositeState createCompositeState(boolean outline) { return new CompositeState(new LinkedHashMap<>(shards)); }
		}
	}
}
