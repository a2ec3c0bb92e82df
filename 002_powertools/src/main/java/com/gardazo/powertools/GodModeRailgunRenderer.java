/*
 * Draws the railgun beam as a full-screen post-processing chain over the world and keeps that
 * chain's GPU objects between frames. render builds the chain lazily and rebuilds it whenever the
 * main render target or its size changes. It then sets per-frame shader uniforms and runs four
 * passes: beam, horizontal blur, vertical blur and a composite back onto the main target. Any
 * failure closes the chain and sets a sticky failed flag, so render returns false until a client
 * resource reload clears it. close is shared by the reload listener, the rebuild path and the
 * error path.
 */
package com.gardazo.powertools;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.GlConst;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.logging.LogUtils;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.EffectInstance;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.slf4j.Logger;

/** Owns GPU resources for the PostChain pipeline required by the railgun. */
@EventBusSubscriber(modid = "novoldpowertools", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class GodModeRailgunRenderer {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final ResourceLocation PIPELINE =
            ResourceLocation.fromNamespaceAndPath("novoldpowertools", "shaders/post/railgun.json");
    private static final String PROGRAM = "novoldpowertools:railgun";

    /**
     * Cached pipeline state: chain, beamEffect, screenTarget, width and height describe the chain
     * built for the current main target and are only valid together.
     */
    private static PostChain chain;
    private static EffectInstance beamEffect;
    private static RenderTarget screenTarget;
    private static int width;
    private static int height;
    /**
     * Set after a failure so later frames skip the effect; only the reload listener resets it.
     */
    private static boolean failed;

    private GodModeRailgunRenderer() {}

    @SubscribeEvent
    public static void onRegisterReloadListeners(RegisterClientReloadListenersEvent event) {
        // Shader resources may have changed, so the old chain is dropped and a previous failure
        // gets another chance on the next render.
        event.registerReloadListener((ResourceManagerReloadListener) manager -> {
            close();
            failed = false;
        });
    }

    /**
     * Returns true only when the chain ran this frame. False means nothing was drawn, because a
     * failure is recorded, top is not positive, or building or running the chain threw.
     */
    static boolean render(RenderLevelStageEvent event, Vec3 center, float radius, float blastRadius, float bottom,
                          float top, float seconds, float strength, int duration) {
        if (failed || top <= 0.0F) {
            return false;
        }

        Minecraft minecraft = Minecraft.getInstance();
        RenderTarget main = minecraft.getMainRenderTarget();
        try {
            // Any of these means the cached chain no longer fits the main target. For example,
            // after the window shrinks from 1920x1080 to 1280x720 the chain is closed and rebuilt
            // at the new size.
            if (chain == null || screenTarget != main || width != main.width || height != main.height) {
                close();
                chain = new PostChain(minecraft.getTextureManager(), minecraft.getResourceManager(), main, PIPELINE);
                PostPass beam = chain.addPass(PROGRAM, main, chain.getTempTarget("beam"), true);
                RenderTarget savedDepth = chain.getTempTarget("saved_depth");
                // The beam shader reads depth from saved_depth, a copy of the scene depth taken
                // just before the chain runs.
                beam.addAuxAsset("DepthSampler", savedDepth::getDepthTextureId, main.width, main.height);
                beamEffect = beam.getEffect();

                // The blur runs as two one-dimensional passes, first along x and then along y,
                // using the same program with a different Direction uniform.
                PostPass blurH = chain.addPass("novoldpowertools:railgun_blur",
                        chain.getTempTarget("beam"), chain.getTempTarget("blur_h"), true);
                blurH.getEffect().safeGetUniform("Direction").set(1.0F, 0.0F);
                PostPass blurV = chain.addPass("novoldpowertools:railgun_blur",
                        chain.getTempTarget("blur_h"), chain.getTempTarget("blur_v"), true);
                blurV.getEffect().safeGetUniform("Direction").set(0.0F, 1.0F);

                // The composite reads the unblurred beam and samples the blurred copy as
                // BloomSampler, then writes straight into the main target.
                PostPass composite = chain.addPass("novoldpowertools:railgun_composite",
                        chain.getTempTarget("beam"), main, true);
                RenderTarget bloom = chain.getTempTarget("blur_v");
                composite.addAuxAsset("BloomSampler", bloom::getColorTextureId, bloom.width, bloom.height);

                screenTarget = main;
                chain.resize(main.width, main.height);
                width = main.width;
                height = main.height;
            }

            Vec3 camera = event.getCamera().getPosition();
            beamEffect.safeGetUniform("InverseProjection").set(
                    new Matrix4f(event.getProjectionMatrix()).invert());
            beamEffect.safeGetUniform("InverseView").set(
                    new Matrix4f(event.getModelViewMatrix()).invert());
            // Center is sent relative to the camera position rather than in world coordinates.
            beamEffect.safeGetUniform("Center").set(
                    (float) (center.x - camera.x), (float) (center.y - camera.y), (float) (center.z - camera.z));
            beamEffect.safeGetUniform("Beam").set(radius, bottom, top, strength);
            // The duration arrives in ticks and is divided by 20 to get seconds, so 40 ticks
            // becomes 2.0.
            beamEffect.safeGetUniform("Timing").set(seconds, blastRadius, duration / 20.0F, 0.0F);

            // The depth is saved before processing so that the finally block can restore it into
            // the main target.
            chain.getTempTarget("saved_depth").copyDepthFrom(main);
            chain.process(event.getPartialTick().getGameTimeDeltaPartialTick(false));
            return true;
        } catch (IOException | RuntimeException exception) {
            LOGGER.error("Railgun post effect failed; using the compatible beam renderer", exception);
            close();
            failed = true;
            return false;
        } finally {
            if (chain != null) {
                // Copies the saved scene depth back into the main target. This is skipped after a
                // failure, because close has already cleared the chain.
                main.copyDepthFrom(chain.getTempTarget("saved_depth"));
            }
            // Resets depth, blend and shader-colour state and rebinds the main target on every
            // exit from the try, whether it succeeded or failed, so later rendering starts from a
            // known state.
            RenderSystem.depthFunc(GlConst.GL_LEQUAL);
            main.bindWrite(true);
            RenderSystem.enableDepthTest();
            RenderSystem.depthMask(true);
            RenderSystem.disableBlend();
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        }
    }

    static void close() {
        if (chain != null) {
            chain.close();
            chain = null;
        }
        // Clearing beamEffect and screenTarget along with chain forces a full rebuild. width and
        // height stay as they are, because a null chain alone already triggers that rebuild.
        beamEffect = null;
        screenTarget = null;
    }
}
