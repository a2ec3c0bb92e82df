/*
 * Draws a railgun beam through a full-screen post chain. A beam pass samples the saved_depth
 * target and writes into beam. The same blur shader then runs horizontally into blur_h and
 * vertically into blur_v, and a composite pass writes beam plus the blur_v bloom into the main
 * target. render builds the chain lazily and rebuilds it when the main target or its size changes.
 * A resource reload closes the chain and clears the failure flag. After an error render keeps
 * returning false so the caller can use another beam renderer, and its finally block always resets
 * GL depth and blend state.
 */
package com.gardazo.powertools;

import com.mojang.blaze3d.pipeline.RenderTarget;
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
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.slf4j.Logger;

/**
 * Client-only full-screen renderer for railgun tracing and beam composition.
 */
@Mod.EventBusSubscriber(modid = "novoldpowertools", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class GodModeRailgunRenderer {
    private GodModeRailgunRenderer() {}

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final ResourceLocation PIPELINE = ResourceLocation.fromNamespaceAndPath(
            "novoldpowertools", "shaders/post/railgun.json");
    private static final String PROGRAM = "novoldpowertools:railgun";
    /**
     * Cached chain, beam shader and the target and size they were built for; render compares these
     * on each call to decide whether to rebuild.
     */
    private static PostChain chain;
    private static EffectInstance beamEffect;
    private static RenderTarget screenTarget;
    private static int width, height;
    /**
     * Once true, render returns false at once until the next resource reload clears it.
     */
    private static boolean failed;

    @SubscribeEvent
    public static void onRegisterReloadListeners(RegisterClientReloadListenersEvent event) {
        event.registerReloadListener((ResourceManagerReloadListener) manager -> {
            // Reloaded resources make the cached chain stale, so it is dropped and another build
            // attempt is allowed.
            close();
            failed = false;
        });
    }

    static boolean render(RenderLevelStageEvent event, Matrix4f projection, Matrix4f view, Vec3 center,
            float radius, float blastRadius, float bottom, float top, float seconds,
            float strength, int duration) {
        // After a failure, or with top at or below zero, nothing is drawn, no GL state is touched
        // and false is returned.
        if (failed || top <= 0.0F) return false;
        Minecraft minecraft = Minecraft.m_91087_();
        RenderTarget main = minecraft.m_91385_();
        try {
            // Rebuilds when there is no chain, the main target is a different object, or its
            // f_83915_/f_83916_ differ from the width and height stored at the last build.
            if (chain == null || screenTarget != main || width != main.f_83915_ || height != main.f_83916_) {
                close();
                chain = new PostChain(minecraft.m_91097_(), minecraft.m_91098_(),
                        main, PIPELINE);
                // Uniforms set on beamEffect below reach only this pass; its DepthSampler reads
                // saved_depth at the main target's size.
                PostPass beam = chain.m_110042_(PROGRAM, main, chain.m_110036_("beam"));
                RenderTarget sourceDepth = chain.m_110036_("saved_depth");
                beam.m_110069_("DepthSampler", sourceDepth::m_83980_,
                        main.f_83915_, main.f_83916_);
                beamEffect = beam.m_110074_();
                // Direction (1,0) from beam into blur_h and then (0,1) from blur_h into blur_v
                // split the blur into two one-axis passes.
                chain.m_110042_("novoldpowertools:railgun_blur",
                        chain.m_110036_("beam"), chain.m_110036_("blur_h"))
                        .m_110074_().m_108960_("Direction").m_7971_(1.0F, 0.0F);
                chain.m_110042_("novoldpowertools:railgun_blur",
                        chain.m_110036_("blur_h"), chain.m_110036_("blur_v"))
                        .m_110074_().m_108960_("Direction").m_7971_(0.0F, 1.0F);
                PostPass composite = chain.m_110042_("novoldpowertools:railgun_composite",
                        chain.m_110036_("beam"), main);
                RenderTarget blurred = chain.m_110036_("blur_v");
                composite.m_110069_("BloomSampler", blurred::m_83975_,
                        blurred.f_83915_, blurred.f_83916_);
                screenTarget = main;
                // width and height are stored only after the chain is resized, so the next frame
                // with the same size skips the rebuild.
                chain.m_110025_(main.f_83915_, main.f_83916_);
                width = main.f_83915_;
                height = main.f_83916_;
            }
            Vec3 camera = event.getCamera().m_90583_();
            // The caller's matrices are copied before inversion, so projection and view are left
            // unchanged.
            beamEffect.m_108960_("InverseProjection").m_5679_(new Matrix4f(projection).invert());
            beamEffect.m_108960_("InverseView").m_5679_(new Matrix4f(view).invert());
            // Center is sent relative to the camera; for example a center x of 105 with the camera
            // at x 100 gives 5.
            beamEffect.m_108960_("Center").m_5889_(
                    (float) (center.f_82479_ - camera.f_82479_), (float) (center.f_82480_ - camera.f_82480_),
                    (float) (center.f_82481_ - camera.f_82481_));
            beamEffect.m_108960_("Beam").m_5805_(radius, bottom, top, strength);
            // duration is divided by 20 into a float, so 40 becomes 2.0; the fourth component is
            // always 0.
            beamEffect.m_108960_("Timing").m_5805_(seconds, blastRadius, duration / 20.0F, 0.0F);
            // saved_depth is refreshed from main through m_83945_ before the chain runs, because
            // the composite pass writes into main.
            chain.m_110036_("saved_depth").m_83945_(main);
            chain.m_110023_(event.getPartialTick());
            return true;
        } catch (IOException | RuntimeException exception) {
            LOGGER.error("Railgun post effect failed; using the compatible beam renderer", exception);
            close();
            failed = true;
            return false;
        } finally {
            // The chain is null after a failed build or a close in the catch, so the reverse
            // m_83945_ step runs only when a chain exists.
            if (chain != null) {
                main.m_83945_(chain.m_110036_("saved_depth"));
            }
            // Leaves depth test on with LEQUAL, depth writes on, blending off and shader color
            // white, whatever the passes changed.
            RenderSystem.depthFunc(GL11.GL_LEQUAL);
            main.m_83947_(true);
            RenderSystem.enableDepthTest();
            RenderSystem.depthMask(true);
            RenderSystem.disableBlend();
            RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
        }
    }

    /**
     * Does nothing harmful when nothing is built; width and height are kept, but a null chain
     * alone forces the next rebuild.
     */
    static void close() {
        if (chain != null) {
            chain.close();
            chain = null;
        }
        beamEffect = null;
        screenTarget = null;
    }
}
