// Stand-in for Minecraft 1.20.1: a texture atlas; a sprite its sources list (atlases/<name>.json, the game's block/ and item/) is read from textures/<path>.png (+ .mcmeta) when first asked for.
package net.minecraft.client.renderer.texture;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.NativeImage;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.client.resources.metadata.animation.AnimationMetadataSection;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class TextureAtlas extends AbstractTexture {
    public static final ResourceLocation f_118259_ = new ResourceLocation("textures/atlas/blocks.png");
    private static final ResourceLocation MISSING = new ResourceLocation("missingno");
    private static final int SIZE = 4096;
    private final ResourceLocation location;
    private final ResourceManager resources;
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new HashMap<>();
    private int nextY;

    public TextureAtlas(ResourceLocation location, ResourceManager resources) {
        this.location = location;
        this.resources = resources;
    }

    public ResourceLocation m_118330_() { return location; }

    public TextureAtlasSprite m_118316_(ResourceLocation name) {
        TextureAtlasSprite sprite = sprites.get(name);
        if (sprite == null) {
            sprite = load(name);
            sprites.put(name, sprite);
        }
        return sprite;
    }

    private boolean listed(ResourceLocation name) {
        if (location.equals(f_118259_) && (name.m_135815_().startsWith("block/") || name.m_135815_().startsWith("item/"))) return true;
        String atlas = location.m_135815_().substring(location.m_135815_().lastIndexOf('/') + 1).replace(".png", "");
        Optional<Resource> info = resources.m_213713_(new ResourceLocation(location.m_135827_(), "atlases/" + atlas + ".json"));
        if (info.isEmpty()) return false;
        try (Reader reader = new InputStreamReader(info.get().m_215507_())) {
            for (JsonElement source : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("sources")) {
                JsonObject single = source.getAsJsonObject();
                // Only single sources are matched here, while Minecraft also reads directory,
                // filter, unstitch and paletted permutation sources.
                if ("single".equals(single.get("type").getAsString()) && name.equals(new ResourceLocation(single.get("resource").getAsString()))) return true;
            }
        } catch (Exception unreadable) {
            return false;
        }
        return false;
    }

    private TextureAtlasSprite load(ResourceLocation name) {
        NativeImage image;
        int[] frame;
        ResourceLocation png = new ResourceLocation(name.m_135827_(), "textures/" + name.m_135815_() + ".png");
        if (!name.equals(MISSING) && !listed(name)) {
            return m_118316_(MISSING);
        } else if (name.equals(MISSING)) {
            image = new NativeImage(16, 16, false);
            for (int i = 0; i < 256; i++) image.m_84988_(i % 16, i / 16, (i % 16 < 8) == (i < 128) ? 0xFFF800F8 : 0xFF000000);
            frame = new int[] {16, 16};
        } else {
            try (InputStream in = resources.m_213713_(png).orElseThrow().m_215507_()) {
                image = NativeImage.m_85058_(in);
                frame = new int[] {image.m_84982_(), image.m_85084_()};
                Optional<Resource> meta = resources.m_213713_(new ResourceLocation(png.m_135827_(), png.m_135815_() + ".mcmeta"));
                if (meta.isPresent()) {
                    try (Reader reader = new InputStreamReader(meta.get().m_215507_())) {
                        JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                        if (json.has("animation")) {
                            frame = AnimationMetadataSection.f_119011_.m_6322_(json.getAsJsonObject("animation")).frameSize(frame[0], frame[1]);
                        }
                    }
                }
            } catch (Exception missing) {
                return m_118316_(MISSING);
            }
        }
        // Each new sprite goes below the last one at x 0, unlike Minecraft, whose stitcher packs
        // every listed sprite at reload into an atlas sized to fit them.
        TextureAtlasSprite sprite = new TextureAtlasSprite(new SpriteContents(name, frame[0], frame[1], image), SIZE, SIZE, 0, nextY);
        nextY += frame[1];
        return sprite;
    }
}
