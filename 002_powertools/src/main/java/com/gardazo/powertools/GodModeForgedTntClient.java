/*
 * Drives two client-side effects that server packets trigger: a looping beacon hum that plays for
 * a capped number of ticks, and a vertical beam with expanding shockwave rings anchored at a world
 * position. start and startBeam only set static state. onClientTick advances the ages, heartbeat
 * and fade counters and plays the hum, and onRenderLevel reads the same fields each frame to draw.
 * A beam stays active while repeated startBeam calls with a positive radius keep refreshing its
 * heartbeat. It then fades over its remaining ticks and is cleared, which also happens on a
 * dimension change or logout.
 */
package com.gardazo.powertools;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "novoldpowertools", value = Dist.CLIENT)
public final class GodModeForgedTntClient {
    /**
     * Hum length cap in ticks, 20 * 60 = 1200, and also the denominator of the volume and pitch
     * ramp in onClientTick.
     */
    private static final int MAX_DURATION = 20 * 60;
    /**
     * After a hum plays, the timer is set to this value and counted down once per tick, so hums
     * repeat every 19 ticks.
     */
    private static final int SOUND_INTERVAL = 18;
    private static int remaining;
    private static int soundTimer;
    private static Vec3 beamCenter;
    private static int beamRemaining;
    private static int beamRadius;
    private static int beamAge;
    private static int beamDuration;
    private static boolean beamActive;
    private static int heartbeatTimeout;
    private static Object beamDimension;

    private GodModeForgedTntClient() {}

    public static void start(int duration) {
        // Keeps the longer of the current and new hum, capped: with 300 ticks left, start(5000)
        // gives 1200 and start(100) leaves 300. Resetting soundTimer makes the hum play on the
        // next tick.
        remaining = Math.max(remaining, Math.min(duration, MAX_DURATION));
        soundTimer = 0;
    }

    public static void startBeam(Vec3 center, int duration, int explosionRadius) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null
            || !Double.isFinite(center.x) || !Double.isFinite(center.y)
            || !Double.isFinite(center.z)) {
            return;
        }
        // Two calls count as the same source when their centers are within 0.1 block of each other
        // (squared distance under 0.01) in the current dimension.
        boolean sameSource = beamCenter != null
            && beamCenter.distanceToSqr(center) < 0.01D
            && minecraft.level.dimension().equals(beamDimension);
        // A non-positive radius is a stop signal: it fades the matching beam, or with a negative
        // radius starts a beam that is already fading, at radius -explosionRadius. Zero for a
        // different source is ignored.
        if (explosionRadius <= 0) {
            if (sameSource || explosionRadius < 0) {
                int fadeTicks = Math.clamp(duration, 1, 40);
                // A beam that is already fading keeps its shorter countdown, so a repeated stop
                // never lengthens the fade.
                beamRemaining = sameSource && !beamActive
                    ? Math.min(beamRemaining, fadeTicks)
                    : fadeTicks;
                if (!sameSource) {
                    beamCenter = center;
                    // Age 40 is past the 12-tick buildup, the 9-tick launch and the 36-tick
                    // shockwave window, so this beam appears at full size with no rings.
                    beamAge = 40;
                    beamRadius = Math.clamp(-explosionRadius, 1, 512);
                    beamDimension = minecraft.level.dimension();
                }
                beamActive = false;
                // Cuts the hum short so it ends no later than the fade.
                remaining = Math.min(remaining, beamRemaining);
            }
            return;
        }
        // Refreshing a live beam from the same source keeps its age growing, so the buildup does
        // not replay; otherwise duration becomes the starting age.
        if (sameSource && beamActive) {
            beamAge = Math.max(beamAge, duration);
        } else {
            beamAge = Math.max(0, duration);
        }
        beamCenter = center;
        beamActive = true;
        // Heartbeat: if no further positive call arrives within 120 ticks, the tick handler marks
        // the beam inactive and it fades over the 40 ticks set next.
        heartbeatTimeout = 120;
        beamRemaining = 40;
        beamDuration = 0;
        beamRadius = Math.clamp(explosionRadius, 1, 512);
        beamDimension = minecraft.level.dimension();
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // Also true when no beam exists, because beamDimension is then null, so clearBeam runs on
        // every such tick.
        if (minecraft.level == null || !minecraft.level.dimension().equals(beamDimension)) {
            clearBeam();
        }
        if (beamCenter != null) {
            beamAge++;
            if (beamActive) {
                if (--heartbeatTimeout <= 0) {
                    beamActive = false;
                }
            } else if (beamRemaining > 0 && --beamRemaining == 0) {
                clearBeam();
            }
        }
        if (remaining <= 0) {
            return;
        }
        // With no player or level the hum is dropped rather than paused.
        if (minecraft.player == null || minecraft.level == null) {
            remaining = 0;
            return;
        }
        if (soundTimer <= 0) {
            // The hum gets quieter and higher as it runs out: with 1200 ticks left, volume is 1.0
            // and pitch 1.75; with 600 left, 0.825 and 1.90; near zero, about 0.65 and 2.05.
            float progress = remaining / (float) MAX_DURATION;
            float volume = 0.65F + 0.35F * progress;
            float pitch = 1.75F + 0.30F * (1.0F - progress);
            minecraft.player.playSound(SoundEvents.BEACON_AMBIENT, volume, pitch);
            soundTimer = SOUND_INTERVAL;
        } else {
            soundTimer--;
        }
        remaining--;
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL
            || beamRemaining <= 0 || beamCenter == null) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || !minecraft.level.dimension().equals(beamDimension)) {
            return;
        }
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        // Adding partialTick interpolates between ticks, so the animation moves smoothly at frame
        // rate.
        float age = Math.max(0.0F, beamAge + partialTick);
        float fade = beamActive ? 1.0F
            : Mth.clamp((beamRemaining - partialTick) / 40.0F, 0.0F, 1.0F);
        // Smoothstep easing, 3f² − 2f³; the same curve shapes buildup below.
        fade = fade * fade * (3.0F - 2.0F * fade);
        float buildup = Mth.clamp(age / 12.0F, 0.0F, 1.0F);
        buildup = buildup * buildup * (3.0F - 2.0F * buildup);
        // Radius grows from 4% to full size over 12 ticks: with beamRadius 50 at age 6, buildup
        // 0.5 eases to 0.5 and radius is 50 * 0.52 = 26.
        float radius = beamRadius * (0.04F + 0.96F * buildup);
        float launch = Mth.clamp(age / 9.0F, 0.0F, 1.0F);
        // Length grows quadratically to 4096 blocks over 9 ticks, so at age 4.5 it is 1024.
        float length = 4096.0F * launch * launch;
        // Bottom of the beam as an offset from the center, 8 blocks below the world's minimum
        // build height.
        float minY = (float) (minecraft.level.getMinBuildHeight() - beamCenter.y - 8.0D);
        renderShockwaves(event, minecraft, age, fade);
        // The fallback cylinder is drawn only when GodModeRailgunRenderer.render returns false.
        if (GodModeRailgunRenderer.render(
            event, beamCenter, radius, beamRadius, minY, length, age / 20.0F, fade, beamDuration)) {
            return;
        }
        renderFallback(event, minecraft, radius, minY, length, fade);
    }

    private static void renderShockwaves(
        RenderLevelStageEvent event, Minecraft minecraft, float age, float fade
    ) {
        // Three rings start 5 ticks apart and each lasts 26 ticks, so the last one finishes at 10
        // + 26 = 36.
        if (age > 36.0F) {
            return;
        }
        PoseStack poses = event.getPoseStack();
        Vec3 camera = event.getCamera().getPosition();
        poses.pushPose();
        poses.mulPose(event.getModelViewMatrix());
        poses.translate(
            beamCenter.x - camera.x, beamCenter.y - camera.y, beamCenter.z - camera.z);
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        var type = RenderType.lightning();
        VertexConsumer out = buffers.getBuffer(type);
        for (int i = 0; i < 3; i++) {
            float phase = (age - i * 5.0F) / 26.0F;
            if (phase < 0.0F || phase > 1.0F) {
                continue;
            }
            // Ring radius grows from 2 to beamRadius + 24; with beamRadius 50 at phase 0.5 it is 2
            // + 72 * 0.5 = 38.
            float radius = 2.0F + (beamRadius + 22.0F) * phase;
            AnnihilationAltarRenderer.ring(
                out, poses.last(), 0.0F, -3.6F + i * 0.65F, 0.0F, radius,
                i * 0.40F, 0.18F + 1.80F * (1.0F - phase), (1.0F - phase) * fade,
                0.0F, i % 2
            );
        }
        // The batch is flushed while the pose is still pushed, before popPose.
        buffers.endBatch(type);
        poses.popPose();
    }

    private static void renderFallback(
        RenderLevelStageEvent event, Minecraft minecraft,
        float radius, float minY, float length, float fade
    ) {
        PoseStack poseStack = event.getPoseStack();
        Vec3 camera = event.getCamera().getPosition();
        poseStack.pushPose();
        poseStack.mulPose(event.getModelViewMatrix());
        // The try/finally keeps pushPose and popPose balanced even if drawing throws.
        try {
            poseStack.translate(
                beamCenter.x - camera.x,
                beamCenter.y - camera.y,
                beamCenter.z - camera.z
            );
            MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
            var type = RenderType.debugQuads();
            VertexConsumer consumer = buffers.getBuffer(type);
            var pose = poseStack.last();
            // 160 quads approximate an open cylinder from minY to length, each spanning the
            // current and next angle around 2π.
            int sides = 160;
            for (int i = 0; i < sides; i++) {
                float angle = i * 6.2831855F / sides;
                float nextAngle = (i + 1) * 6.2831855F / sides;
                // wave moves between 0 and 1 around the circle and over beamAge, trading red
                // 55–145 against green 135–75, with blue and alpha fixed at 255 before fade.
                float wave = 0.5F + 0.5F
                    * Mth.sin(angle * 3.0F + beamAge * 0.07F);
                int[] color = {
                    (int) (55.0F + 90.0F * wave),
                    (int) (75.0F + 60.0F * (1.0F - wave)),
                    255, 255
                };
                fallbackVertex(consumer, pose,
                    Mth.cos(angle) * radius, minY, Mth.sin(angle) * radius, color, fade);
                fallbackVertex(consumer, pose,
                    Mth.cos(nextAngle) * radius, minY, Mth.sin(nextAngle) * radius, color,
                    fade);
                fallbackVertex(consumer, pose,
                    Mth.cos(nextAngle) * radius, length, Mth.sin(nextAngle) * radius, color,
                    fade);
                fallbackVertex(consumer, pose,
                    Mth.cos(angle) * radius, length, Mth.sin(angle) * radius, color, fade);
            }
            buffers.endBatch(type);
        } finally {
            poseStack.popPose();
        }
    }

    private static void fallbackVertex(
        VertexConsumer consumer, PoseStack.Pose pose,
        float x, float y, float z, int[] color, float fade
    ) {
        // Only alpha is scaled by fade, so the colours stay the same while the beam turns
        // transparent.
        consumer.addVertex(pose, x, y, z)
            .setColor(color[0], color[1], color[2],
                (int) (color[3] * fade));
    }

    /**
     * Resets every beam field and closes the railgun renderer, but leaves the hum counters
     * untouched.
     */
    private static void clearBeam() {
        beamRemaining = 0;
        beamActive = false;
        heartbeatTimeout = 0;
        beamCenter = null;
        beamDimension = null;
        beamRadius = 0;
        beamAge = 0;
        GodModeRailgunRenderer.close();
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        remaining = 0;
        clearBeam();
        soundTimer = 0;
    }
}
