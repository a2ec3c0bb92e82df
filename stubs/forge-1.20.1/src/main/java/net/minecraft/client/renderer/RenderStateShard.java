// Stand-in for Minecraft 1.20.1: named pieces of render state that render types are built from.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
    protected final String f_110133_;
    protected static final RenderStateShard f_173066_ = shard("rendertype_entity_translucent_shader");
    protected static final RenderStateShard f_173081_ = shard("rendertype_glint_shader");
    protected static final RenderStateShard f_110139_ = shard("translucent_transparency");
    protected static final RenderStateShard f_110137_ = shard("glint_transparency");
    protected static final RenderStateShard f_110112_ = shard("depth_test_equal");
    protected static final RenderStateShard f_110119_ = shard("view_offset_z_layering");
    protected static final RenderStateShard f_110117_ = shard("no_layering");
    protected static final RenderStateShard f_110110_ = shard("no_cull");
    protected static final RenderStateShard f_110152_ = shard("lightmap");
    protected static final RenderStateShard f_110154_ = shard("overlay");
    protected static final RenderStateShard f_110115_ = shard("color_write");
    protected static final RenderStateShard f_110129_ = shard("item_entity_target");
    protected static final RenderStateShard f_110123_ = shard("main_target");

    /**
     * The setup and clear arguments are dropped, while Minecraft runs them around each draw.
     */
    public RenderStateShard(String name, Runnable setup, Runnable clear) { f_110133_ = name; }
    private static RenderStateShard shard(String name) { return new RenderStateShard(name, null, null) { }; }
    public String toString() { return f_110133_; }

    public static class TextureStateShard extends RenderStateShard {
        /**
         * The blur and mipmap flags are ignored here, while Minecraft applies them when it binds
         * the texture.
         */
        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            super("texture[" + texture + "]", null, null);
        }
    }
}
