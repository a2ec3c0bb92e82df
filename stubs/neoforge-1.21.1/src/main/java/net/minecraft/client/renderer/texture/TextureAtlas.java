// Stand-in for Minecraft 1.21.1: a texture atlas; a sprite its sources list (atlases/<name>.json, the game's block/ and item/) is read from textures/<path>.png (+ .mcmeta) when first asked for.
package net.minecraft.client.renderer.texture;

import com.google.gson.*;
import com.mojang.blaze3d.platform.NativeImage;
import java.io.*;
import java.util.*;
import net.minecraft.client.resources.metadata.animation.AnimationMetadataSection;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.*;

public class TextureAtlas extends AbstractTexture {
	public static final ResourceLocation LOCATION_BLOCKS = ResourceLocation.parse("textures/atlas/blocks.png");
	private static final ResourceLocation MISSING = ResourceLocation.parse("missingno");
	private static final int SIZE = 4096;
	private final ResourceLocation location;
	private final ResourceManager resources;
	private final Map<ResourceLocation, TextureAtlasSprite> sprites = new HashMap<>();
	private int nextY;

	public TextureAtlas(ResourceLocation location, ResourceManager resources) {
		this.location = location;
		this.resources = resources;
	}

	public ResourceLocation location() { return location; }

	public TextureAtlasSprite getSprite(ResourceLocation name) {
		TextureAtlasSprite sprite = sprites.get(name);
		if (sprite == null) {
			sprite = load(name);
			sprites.put(name, sprite);
		}
		return sprite;
	}

	private boolean listed(ResourceLocation name) {
		if (location.equals(LOCATION_BLOCKS) && (name.getPath().startsWith("block/") || name.getPath().startsWith("item/"))) return true;
		String atlas = location.getPath().substring(location.getPath().lastIndexOf('/') + 1).replace(".png", "");
		Optional<Resource> info = resources.getResource(ResourceLocation.fromNamespaceAndPath(location.getNamespace(), "atlases/" + atlas + ".json"));
		if (info.isEmpty()) return false;
		try (Reader reader = new InputStreamReader(info.get().open())) {
			// For atlases other than blocks, only single sources are read, while the game also
			// honours directory, filter, unstitch and paletted permutation sources.
			for (JsonElement source : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("sources")) {
				JsonObject single = source.getAsJsonObject();
				if ("single".equals(single.get("type").getAsString()) && name.equals(ResourceLocation.parse(single.get("resource").getAsString()))) return true;
			}
		} catch (Exception unreadable) {
			return false;
		}
		return false;
	}

	private TextureAtlasSprite load(ResourceLocation name) {
		NativeImage image;
		int[] frame;
		ResourceMetadata metadata = ResourceMetadata.EMPTY;
		ResourceLocation png = ResourceLocation.fromNamespaceAndPath(name.getNamespace(), "textures/" + name.getPath() + ".png");
		if (!name.equals(MISSING) && !listed(name)) {
			return getSprite(MISSING);
		} else if (name.equals(MISSING)) {
			image = new NativeImage(16, 16, false);
			for (int i = 0; i < 256; i++) image.setPixelRGBA(i % 16, i / 16, (i % 16 < 8) == (i < 128) ? 0xFFF800F8 : 0xFF000000);
			frame = new int[] {16, 16};
		} else {
			try (InputStream in = resources.getResource(png).orElseThrow().open()) {
				image = NativeImage.read(in);
				frame = new int[] {image.getWidth(), image.getHeight()};
				Optional<Resource> meta = resources.getResource(ResourceLocation.fromNamespaceAndPath(png.getNamespace(), png.getPath() + ".mcmeta"));
				if (meta.isPresent()) {
					try (Reader reader = new InputStreamReader(meta.get().open())) {
						metadata = new ResourceMetadata(JsonParser.parseReader(reader).getAsJsonObject());
						int[] size = frame;
						frame = metadata.getSection(AnimationMetadataSection.SERIALIZER).map(a -> a.frameSize(size[0], size[1])).orElse(frame);
					}
				}
			} catch (Exception missing) {
				return getSprite(MISSING);
			}
		}
		// Sprites load lazily and each new one sits at x 0 below the last in a fixed 4096-square
		// space, while the game packs every sprite at reload and sizes the atlas to fit them.
		TextureAtlasSprite sprite = new TextureAtlasSprite(new SpriteContents(name, frame[0], frame[1], image, metadata), SIZE, SIZE, 0, nextY);
		nextY += frame[1];
		return sprite;
	}
}
