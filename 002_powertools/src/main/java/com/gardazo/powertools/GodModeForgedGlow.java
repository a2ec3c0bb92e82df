package com.gardazo.powertools;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.resources.metadata.animation.AnimationMetadataSection;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderFrameEvent;

/**
 * Dynamic texture at {@link #TEXTURE} that re-composites the forged sprite sheet at most once per render frame:
 * the current animation frame, cross-faded into the next one when the animation interpolates, scaled by
 * {@link GodModeForgedAnimation#opacity}.
 */
@EventBusSubscriber(modid = "novoldpowertools", value = Dist.CLIENT)
public final class GodModeForgedGlow {

    public static final ResourceLocation TEXTURE =
        ResourceLocation.fromNamespaceAndPath("novoldpowertools", "dynamic/forged_stars");

    /** One sheet frame index and how long it shows, in ms. */
    private record Frame(int index, long duration) {}

    private static final List<Frame> frames = new ArrayList<>();
    private static DynamicTexture texture;
    private static int[] pixels; // source sheet pixels, copied at reload
    private static int width;
    private static int height;
    private static int imageWidth;
    private static int columns;
    private static long duration; // sum of all frame durations
    private static boolean interpolate; // cross-fade into the next frame

    /** Re-reads the sprite sheet and its animation frames; the texture is rebuilt on the next prepare. */
    public static void reload(SpriteContents contents) {
        // Drops the old registration, so the next prepare registers a texture sized for the new
        // sheet.
        Minecraft.getInstance().getTextureManager().release(TEXTURE);
        texture = null;
        prepared = false;
        frames.clear();
        duration = 0;
        width = contents.width();
        height = contents.height();
        NativeImage source = contents.getOriginalImage();
        pixels = source.getPixelsRGBA();
        imageWidth = source.getWidth();
        // Number of sprites per sheet row. For example, a 64-wide sheet of 16-wide sprites has 4
        // columns.
        columns = source.getWidth() / width;
        // Frames are counted row by row over whole sprites. Partial rows or columns are ignored.
        int frameCount = columns * (source.getHeight() / height);
        var meta = contents.metadata().getSection(AnimationMetadataSection.SERIALIZER)
            .orElse(AnimationMetadataSection.EMPTY);
        interpolate = meta.isInterpolatedFrames();
        meta.forEachFrame((frameIndex, frameTicks) -> {
            // Skip entries pointing outside the sheet or without a positive duration.
            if (frameIndex < 0 || frameIndex >= frameCount || frameTicks <= 0) return;
            // One tick is 50 ms.
            frames.add(new Frame(frameIndex, frameTicks * 50L));
        });
        if (frames.isEmpty()) {
            // No usable entry: every frame of the sheet in order, at the default frame time.
            long defaultTicks = Math.max(1, meta.getDefaultFrameTime()) * 50L;
            for (int i = 0; i < frameCount; i++) frames.add(new Frame(i, defaultTicks));
        }
        for (Frame frame : frames) duration += frame.duration;
    }

    // Set once the texture has been composited for the current render frame.
    private static boolean prepared;

    @SubscribeEvent
    public static void beginFrame(RenderFrameEvent.Pre event) {
        // Reset at the start of each render frame, so prepare composites at most once per frame.
        prepared = false;
    }

    /**
     * Composites and uploads the texture for wall-clock {@code millis}, once per render frame. Returns
     * {@code false} while no sheet is loaded, {@code true} otherwise.
     */
    public static boolean prepare(long millis) {
        // A non-empty frame list also guarantees duration > 0 for the floorMod below.
        if (pixels == null || frames.isEmpty()) return false;
        if (prepared) return true;

        if (texture == null) {
            texture = new DynamicTexture(width, height, false);
            Minecraft.getInstance().getTextureManager().register(TEXTURE, texture);
        }
        // floorMod keeps the phase in [0, duration) even for negative millis, so the loop below
        // stops before the end of the list.
        long phase = Math.floorMod(millis, duration);
        int index = 0;
        while (phase >= frames.get(index).duration) phase -= frames.get(index++).duration;
        Frame frame = frames.get(index);
        // After the last frame this wraps around to the first.
        Frame next = frames.get((index + 1) % frames.size());
        // Example: 50 ms into a 200 ms frame gives blend 0.25.
        float blend = interpolate ? (float) phase / frame.duration : 0f; // no interpolation: current frame only
        float fade = GodModeForgedAnimation.opacity(millis);
        // Sheet positions are row-major. For example, index 5 with 4 columns is column 1, row 1.
        int sx0 = frame.index % columns * width, sy0 = frame.index / columns * height;
        int sx1 = next.index % columns * width, sy1 = next.index / columns * height;
        var out = texture.getPixels();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) out.setPixelRGBA(x, y, GodModeForgedAnimation.glowPixel(
                pixels[(sy0 + y) * imageWidth + sx0 + x],
                pixels[(sy1 + y) * imageWidth + sx1 + x],
                blend,
                fade
            ));
        }
        // Uploaded once, after every pixel has been written.
        texture.upload();
        prepared = true;
        return true;
    }
}
