// Stand-in for Minecraft 1.21.1: named pieces of render state that render types are built from.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
	protected final String name;
	protected static final RenderStateShard RENDERTYPE_ENTITY_TRANSLUCENT_SHADER = shard("rendertype_entity_translucent_shader");
	protected static final RenderStateShard RENDERTYPE_GLINT_SHADER = shard("rendertype_glint_shader");
	protected static final RenderStateShard TRANSLUCENT_TRANSPARENCY = shard("translucent_transparency");
	protected static final RenderStateShard GLINT_TRANSPARENCY = shard("glint_transparency");
	protected static final RenderStateShard EQUAL_DEPTH_TEST = shard("depth_test_equal");
	protected static final RenderStateShard VIEW_OFFSET_Z_LAYERING = shard("view_offset_z_layering");
	protected static final RenderStateShard NO_LAYERING = shard("no_layering");
	protected static final RenderStateShard NO_CULL = shard("no_cull");
	protected static final RenderStateShard LIGHTMAP = shard("lightmap");
	protected static final RenderStateShard OVERLAY = shard("overlay");
	protected static final RenderStateShard COLOR_WRITE = shard("color_write");
	protected static final RenderStateShard ITEM_ENTITY_TARGET = shard("item_entity_target");
	protected static final RenderStateShard MAIN_TARGET = shard("main_target");

	/**
	 * Discards the setup and clear actions, so applying a shard changes nothing; the game stores
	 * them and runs them around drawing.
	 */
	public RenderStateShard(String name, Runnable setup, Runnable clear) { this.name = name; }
	private static RenderStateShard shard(String name) { return new RenderStateShard(name, null, null) { }; }
	public String toString() { return this.name; }

	public static class TextureStateShard extends RenderStateShard {
		public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
			super("texture[" + texture + "]", null, null);
		}
	}
}
