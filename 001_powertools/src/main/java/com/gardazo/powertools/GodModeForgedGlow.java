/*
 * Turns an animated sprite's frames into a single-frame dynamic texture whose pixels are blended
 * between the current and next frame and scaled by the shared glow opacity. reload copies the
 * source pixels, the frame grid and the frame timeline from SpriteContents and the sprite's
 * .png.mcmeta, and drops any earlier texture. prepare then picks the frame for the given time,
 * creates and registers the texture on first use, writes the blended pixels and updates the
 * texture. beginFrame clears the once-per-frame flag at the start of each render tick, so repeated
 * prepare calls within one frame skip the work.
 */
package com.gardazo.powertools;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.resources.metadata.animation.AnimationMetadataSection;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Builds and uploads the glow sprite's animation frames with a live alpha. */
@Mod.EventBusSubscriber(modid = "novoldpowertools", value = Dist.CLIENT)
public final class GodModeForgedGlow {

    public static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "novoldpowertools", "dynamic/forged_stars");

    private record Frame(int index, long millis) {}

    private static final List<Frame> frames = new ArrayList<>();
    private static DynamicTexture texture;
    private static int[] glowPixels;
    private static int frameWidth;
    private static int frameHeight;
    private static int atlasWidth;
    private static int columns;
    private static long loopMilliseconds;
    private static boolean interpolate;
    private static boolean uploadedThisFrame;

    private GodModeForgedGlow() {}

    /** Copies the sprite's source pixels and frame timeline. */
    public static void reload(SpriteContents contents) {
        Minecraft.m_91087_().m_91097_().m_118513_(TEXTURE);
        // Resetting texture to null makes prepare create and register a fresh texture at the new
        // frame size.
        texture = null;
        uploadedThisFrame = false;
        frames.clear();
        loopMilliseconds = 0L;
        frameWidth = contents.m_246492_();
        frameHeight = contents.m_245330_();
        NativeImage original = contents.getOriginalImage();
        glowPixels = original.m_266370_();
        atlasWidth = original.m_84982_();
        // Frames lie in a grid across the source image: a 32 by 64 image with 16 by 16 frames
        // gives 2 columns, 4 rows and 8 frames, numbered row by row.
        columns = atlasWidth / frameWidth;
        int rows = original.m_85084_() / frameHeight;
        int count = columns * rows;
        AnimationMetadataSection animation = readMetadata(contents.m_246162_());
        interpolate = animation.m_119036_();
        // Keeps only listed frames whose index is inside the grid and whose duration is positive,
        // at 50 ms per tick, so a 2-tick frame lasts 100 ms.
        animation.m_174861_((index, ticks) -> {
            if (index >= 0 && index < count && ticks > 0) frames.add(new Frame(index, ticks * 50L));
        });
        // With no usable listed frames, every grid frame is used in order, each with the section's
        // duration raised to at least one tick.
        if (frames.isEmpty()) {
            for (int i = 0; i < count; i++) {
                frames.add(new Frame(i, Math.max(1, animation.m_119030_()) * 50L));
            }
        }
        // Every frame lasts at least 50 ms, so the loop length is positive whenever frames exist,
        // which keeps the floorMod in prepare from dividing by zero.
        for (Frame frame : frames) loopMilliseconds += frame.millis;
    }

    private static AnimationMetadataSection readMetadata(ResourceLocation spritePath) {
        // The metadata sits beside the texture, so a sprite path ns:item/x is read from
        // ns:textures/item/x.png.mcmeta.
        ResourceLocation meta = new ResourceLocation(spritePath.m_135827_(),
                "textures/" + spritePath.m_135815_() + ".png.mcmeta");
        Resource resource = Minecraft.m_91087_().m_91098_().m_213713_(meta).orElse(null);
        if (resource == null) return AnimationMetadataSection.f_119012_;
        try (Reader reader = new InputStreamReader(resource.m_215507_())) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            return root.has("animation")
                    ? AnimationMetadataSection.f_119011_.m_6322_(root.getAsJsonObject("animation"))
                    : AnimationMetadataSection.f_119012_;
        }
        // Unreadable metadata falls back to the empty section.
        catch (Exception ignored) {
            return AnimationMetadataSection.f_119012_;
        }
    }

    @SubscribeEvent
    public static void beginFrame(TickEvent.RenderTickEvent event) {
        if (event.phase == TickEvent.Phase.START) uploadedThisFrame = false;
    }

    /** Uploads the current animation frame once per render frame; later calls reuse it. */
    public static boolean prepare(long nowMillis) {
        // Returns false until reload has supplied pixels and at least one frame.
        if (glowPixels == null || frames.isEmpty()) return false;
        if (uploadedThisFrame) return true;
        if (texture == null) {
            // Created lazily and registered under TEXTURE.
            texture = new DynamicTexture(frameWidth, frameHeight, false);
            Minecraft.m_91087_().m_91097_().m_118495_(TEXTURE, texture);
        }
        // Frames of 100, 200 and 100 ms give a 400 ms loop; at time 250 the walk subtracts 100 and
        // stops on frame 1 with 150 left. It cannot run past the last frame because time stays
        // below the total.
        long time = Math.floorMod(nowMillis, loopMilliseconds);
        int before = 0;
        while (time >= frames.get(before).millis) time -= frames.get(before++).millis;
        Frame first = frames.get(before);
        // Wraps to frame 0 after the last frame, so the blend carries across the loop point.
        Frame second = frames.get((before + 1) % frames.size());
        // Without interpolation the blend weight is 0 and only the current frame shows; in the
        // example above it would be 150 / 200 = 0.75.
        float phase = interpolate ? time / (float) first.millis : 0.0F;
        float opacity = GodModeForgedAnimation.opacity(nowMillis);
        int firstStartX = first.index % columns * frameWidth;
        int firstStartY = first.index / columns * frameHeight;
        int secondStartX = second.index % columns * frameWidth;
        int secondStartY = second.index / columns * frameHeight;
        NativeImage image = texture.m_117991_();
        for (int y = 0; y < frameHeight; y++) {
            for (int x = 0; x < frameWidth; x++) {
                // Source indices are row-major over the full atlas width, offset to the frame's
                // cell in the grid.
                int firstPixel = glowPixels[(firstStartY + y) * atlasWidth + firstStartX + x];
                int secondPixel = glowPixels[(secondStartY + y) * atlasWidth + secondStartX + x];
                image.m_84988_(x, y, GodModeForgedAnimation.glowPixel(
                        firstPixel, secondPixel, phase, opacity));
            }
        }
        texture.m_117985_();
        // Set only after all pixels are written, so a later call within the same render frame
        // returns true without redrawing.
        uploadedThisFrame = true;
        return true;
    }
}
