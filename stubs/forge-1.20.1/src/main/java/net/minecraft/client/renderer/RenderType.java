// Stand-in for Minecraft 1.20.1: a render layer (format, mode, composite state); nothing is drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public abstract class RenderType extends RenderStateShard {
    private static final RenderType LIGHTNING = m_173215_("lightning", DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, 256,
            false, true, CompositeState.m_110628_().m_110685_(f_110139_).m_110691_(false));
    private static final RenderType DEBUG_QUADS = m_173215_("debug_quads", DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, 256,
            false, true, CompositeState.m_110628_().m_110661_(f_110110_).m_110691_(false));
    private static final Map<ResourceLocation, RenderType> CUTOUT_NO_CULL = new HashMap<>();
    private static final Map<ResourceLocation, RenderType> ITEM_TRANSLUCENT = new HashMap<>();
    private static final Map<ResourceLocation, RenderType> TRANSLUCENT = new HashMap<>();
    private final VertexFormat format;
    private final VertexFormat.Mode mode;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean crumbling, boolean sort,
            Runnable setup, Runnable clear) {
        super(name, setup, clear);
        this.format = format;
        this.mode = mode;
    }

    /**
     * The state only feeds toString and no setup or clear ever runs, unlike Minecraft's composite
     * types, which apply their shards around each draw.
     */
    public static RenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean crumbling,
            boolean sort, CompositeState state) {
        return new RenderType(name, format, mode, bufferSize, crumbling, sort, null, null) {
            public String toString() { return "RenderType[" + name + ":" + state + "]"; }
        };
    }

    public static RenderType m_110502_() { return LIGHTNING; }
    public static RenderType m_269166_() { return DEBUG_QUADS; }

    /**
     * Minecraft also sets the entity cutout shader, no transparency and no culling for this type,
     * and here only texture, lightmap and overlay are set.
     */
    public static RenderType m_110458_(ResourceLocation texture) {
        return CUTOUT_NO_CULL.computeIfAbsent(texture, t -> m_173215_("entity_cutout_no_cull", DefaultVertexFormat.f_85812_,
                VertexFormat.Mode.QUADS, 256, true, false, CompositeState.m_110628_().m_173290_(new TextureStateShard(t, false, false))
                        .m_110671_(f_110152_).m_110677_(f_110154_).m_110691_(true)));
    }

    public static RenderType m_110467_(ResourceLocation texture) { return entityLayer(ITEM_TRANSLUCENT, "item_entity_translucent_cull", texture); }
    public static RenderType m_110473_(ResourceLocation texture) { return entityLayer(TRANSLUCENT, "entity_translucent", texture); }

    private static RenderType entityLayer(Map<ResourceLocation, RenderType> cache, String name, ResourceLocation texture) {
        return cache.computeIfAbsent(texture, t -> m_173215_(name, DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 256, true, true,
                CompositeState.m_110628_().m_173290_(new TextureStateShard(t, false, false)).m_110685_(f_110139_)
                        .m_110671_(f_110152_).m_110677_(f_110154_).m_110691_(true)));
    }

    public VertexFormat m_110508_() { return format; }
    public VertexFormat.Mode m_173186_() { return mode; }
    public boolean m_5492_() { return false; }

    public static final class CompositeState {
        public final Map<String, RenderStateShard> shards;

        private CompositeState(Map<String, RenderStateShard> shards) { this.shards = shards; }
        public static CompositeStateBuilder m_110628_() { return new CompositeStateBuilder(); }
        public String toString() { return "CompositeState" + shards.values(); }

        public static final class CompositeStateBuilder {
            /**
             * Slots that are never set are simply absent, unlike Minecraft, whose builder fills
             * each one with a default shard.
             */
            private final Map<String, RenderStateShard> shards = new LinkedHashMap<>();

            private CompositeStateBuilder set(String slot, RenderStateShard shard) {
                shards.put(slot, shard);
                return this;
            }

            public CompositeStateBuilder m_173292_(RenderStateShard shard) { return set("shader", shard); }
            public CompositeStateBuilder m_173290_(RenderStateShard shard) { return set("texture", shard); }
            public CompositeStateBuilder m_110685_(RenderStateShard shard) { return set("transparency", shard); }
            public CompositeStateBuilder m_110663_(RenderStateShard shard) { return set("depthTest", shard); }
            public CompositeStateBuilder m_110669_(RenderStateShard shard) { return set("layering", shard); }
            public CompositeStateBuilder m_110661_(RenderStateShard shard) { return set("cull", shard); }
            public CompositeStateBuilder m_110671_(RenderStateShard shard) { return set("lightmap", shard); }
            public CompositeStateBuilder m_110677_(RenderStateShard shard) { return set("overlay", shard); }
            public CompositeStateBuilder m_110687_(RenderStateShard shard) { return set("writeMask", shard); }
            public CompositeStateBuilder m_110675_(RenderStateShard shard) { return set("output", shard); }
            /**
             * The outline flag is ignored here, while Minecraft records whether the type gets an
             * outline variant.
             */
            public CompositeState m_110691_(boolean outline) { return new CompositeState(new LinkedHashMap<>(shards)); }
        }
    }
}
