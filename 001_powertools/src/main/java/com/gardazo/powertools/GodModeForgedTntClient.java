/*
 * Plays a repeating sound countdown and draws a vertical beam with expanding rings on the client.
 * Network handlers call start and startBeam to drive it. All state is static: onClientTick
 * advances ages and timers once per tick, and onRenderLevel draws from that state. Drawing needs
 * the view and projection matrices captured at the AFTER_PARTICLES stage of the same frame, before
 * the AFTER_LEVEL stage, and each capture is used up by one draw. The beam is cleared when the
 * level or beamDimension changes, when its retraction timer reaches zero, and on logout.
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
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "novoldpowertools", value = Dist.CLIENT)
public final class GodModeForgedTntClient {
	/**
	 * Caps the sound countdown at 1200 ticks and serves as the full-scale value for volume and
	 * pitch progress.
	 */
	private static final int MAX_DURATION = 20 * 60;
	/**
	 * The sound plays on the tick soundTimer is 0, then 18 ticks count it back down, so it repeats
	 * every 19 ticks.
	 */
	private static final int SOUND_INTERVAL = 18;
	private static int remaining;
	private static int soundTimer;
	private static Vec3 beamCenter;
	/**
	 * While the beam is inactive this counts down the retraction ticks. While active it is held at
	 * 40 so a retraction can start at full length. Rendering stops once it is 0.
	 */
	private static int beamRemaining;
	private static int beamRadius;
	/**
	 * Drives the reveal and rise animations. It is set to 40 for a beam first seen while
	 * retracting, so it draws fully grown.
	 */
	private static int beamAge;
	private static int beamDuration;
	private static boolean beamActive;
	/**
	 * Each positive startBeam resets this to 120 ticks. If it runs out, the beam turns inactive
	 * and retracts.
	 */
	private static int heartbeatTimeout;
	private static Object beamDimension;
	/**
	 * Filled at AFTER_PARTICLES and reused at AFTER_LEVEL, where the pose stack may no longer hold
	 * the world view.
	 */
	private static final Matrix4f worldView = new Matrix4f();
	private static final Matrix3f worldNormal = new Matrix3f();
	private static final Matrix4f worldProjection = new Matrix4f();
	private static boolean capturedWorldView;

	private GodModeForgedTntClient() {
	}

	public static void start(int duration) {
		// Keeps the longer of the current and new countdowns, capped. For example, remaining 300
		// and duration 5000 gives min 1200, then max 1200.
		remaining = Math.max(remaining, Math.min(duration, MAX_DURATION));
		// Reset so the first sound plays on the next tick.
		soundTimer = 0;
	}

	public static void startBeam(Vec3 center, int duration, int explosionRadius) {
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91073_ == null || !Double.isFinite(center.f_82479_) || !Double.isFinite(center.f_82480_) || !Double.isFinite(center.f_82481_)) return;
		// A beam counts as the same shell when one exists at almost the same center and the
		// current level matches beamDimension.
		boolean sameShell = beamCenter != null && beamCenter.m_82557_(center) < 0.01 && mc.f_91073_.m_46472_().equals(beamDimension);
		// A non-positive radius retracts the beam; a negative one also carries the radius of a beam not seen yet
		if (explosionRadius <= 0) {
			// A zero radius only retracts a known beam; for an unknown one it is ignored.
			if (!sameShell && explosionRadius == 0) return;
			if (sameShell) {
				int retraction = NptMath.clamp(duration, 1, 40);
				// An active beam starts retracting, while an already retracting one can only be
				// shortened. For example, beamRemaining 10 with duration 30 stays 10.
				beamRemaining = beamActive ? retraction : Math.min(beamRemaining, retraction);
			} else {
				beamRemaining = NptMath.clamp(duration, 1, 40);
				beamCenter = center;
				beamAge = 40;
				// Negating the radius recovers it, so -20 gives a 20-block beam.
				beamRadius = NptMath.clamp(-explosionRadius, 1, 512);
				beamDimension = mc.f_91073_.m_46472_();
			}
			beamActive = false;
			// Keeps the sound countdown from outlasting the retraction.
			remaining = Math.min(remaining, beamRemaining);
			return;
		}
		// A refresh of the same active beam never moves its age backwards. Otherwise duration
		// becomes the starting age, floored at 0.
		if (sameShell && beamActive) beamAge = Math.max(beamAge, duration);
		else beamAge = Math.max(0, duration);
		beamCenter = center;
		beamActive = true;
		heartbeatTimeout = 120;
		beamRemaining = 40;
		beamDuration = 0;
		beamRadius = NptMath.clamp(explosionRadius, 1, 512);
		beamDimension = mc.f_91073_.m_46472_();
	}

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		// Only the END phase counts, so timers advance once per tick.
		if (event.phase != TickEvent.Phase.END) return;
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91073_ == null || !mc.f_91073_.m_46472_().equals(beamDimension)) clearBeam();
		if (beamCenter != null) {
			beamAge++;
			// The heartbeat expiring leaves beamRemaining at 40, which gives a full 40-tick
			// retraction.
			if (beamActive) {
				if (--heartbeatTimeout <= 0) beamActive = false;
			} else if (beamRemaining > 0 && --beamRemaining == 0) clearBeam();
		}
		if (remaining <= 0) return;
		// Without a player or level the countdown is dropped, not paused.
		if (mc.f_91074_ == null || mc.f_91073_ == null) {
			remaining = 0;
			return;
		}
		if (soundTimer <= 0) {
			// Progress falls from 1 to 0 as the countdown drains, so volume drops from 1.0 to 0.65
			// while pitch rises from 1.75 to 2.05. At remaining 600, volume is 0.825 and pitch is
			// 1.9.
			float progress = remaining / (float) MAX_DURATION;
			float volume = 0.65f + 0.35f * progress;
			float pitch = 1.75f + 0.30f * (1f - progress);
			mc.f_91074_.m_5496_(SoundEvents.f_11737_, volume, pitch);
			soundTimer = SOUND_INTERVAL;
		} else {
			soundTimer--;
		}
		remaining--;
	}

	@SubscribeEvent
	public static void onRenderLevel(RenderLevelStageEvent event) {
		// Skipped during shadow passes so neither the capture nor the beam is drawn twice.
		if (GodModeShaderCompatibility.isRenderingShadowPass()) return;
		if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
			worldView.set(event.getPoseStack().m_85850_().m_252922_());
			worldNormal.set(event.getPoseStack().m_85850_().m_252943_());
			worldProjection.set(event.getProjectionMatrix());
			capturedWorldView = true;
			return;
		}
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL || beamRemaining <= 0 || beamCenter == null) return;
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91073_ == null || !mc.f_91073_.m_46472_().equals(beamDimension)) return;
		float partialTick = event.getPartialTick();
		float age = Math.max(0f, beamAge + partialTick);
		// Opening is 1 while active; otherwise it is the remaining share of the 40-tick
		// retraction, then smoothstepped. Twenty ticks left gives 0.5.
		float opening = beamActive ? 1f : Mth.m_14036_((beamRemaining - partialTick) / 40f, 0f, 1f);
		opening = opening * opening * (3f - 2f * opening);
		float reveal = Mth.m_14036_(age / 12f, 0f, 1f);
		reveal = reveal * reveal * (3f - 2f * reveal);
		// The radius grows from 4% to 100% over 12 ticks. Radius 20 at age 6 gives reveal 0.5 and
		// 20 × 0.52 = 10.4.
		float radius = beamRadius * (0.04f + 0.96f * reveal);
		float riseProgress = Mth.m_14036_(age / 9f, 0f, 1f);
		// Upper grows quadratically to 4096 over 9 ticks; at age 4.5 it is 1024.
		float upper = 64f * 64f * riseProgress * riseProgress;
		// Lower sits 8 blocks below the level's m_141937_ value, measured from the center height.
		float lower = (float) (mc.f_91073_.m_141937_() - beamCenter.f_82480_ - 8.0);
		if (!capturedWorldView) return;
		PoseStack poseStack = event.getPoseStack();
		poseStack.m_85836_();
		try {
			// Restores the captured world matrices into the current pose before drawing.
			poseStack.m_85850_().m_252922_().set(worldView);
			poseStack.m_85850_().m_252943_().set(worldNormal);
			renderShockwaves(event, mc, age, opening);
			// The fallback cylinder is drawn only when the railgun renderer reports it did not
			// draw.
			if (!GodModeRailgunRenderer.render(event, worldProjection, worldView, beamCenter, radius, beamRadius, lower, upper, age / 20f, opening, beamDuration)) renderFallback(event, mc, radius, lower, upper, opening);
		} finally {
			poseStack.m_85849_();
			// Reset even on exceptions, so each frame needs a fresh capture.
			capturedWorldView = false;
		}
	}

	private static void renderShockwaves(RenderLevelStageEvent event, Minecraft mc, float age, float opening) {
		if (age > 36f) return;
		PoseStack poseStack = event.getPoseStack();
		Vec3 camera = event.getCamera().m_90583_();
		poseStack.m_85836_();
		poseStack.m_85837_(beamCenter.f_82479_ - camera.f_82479_, beamCenter.f_82480_ - camera.f_82480_, beamCenter.f_82481_ - camera.f_82481_);
		MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();
		RenderType renderType = RenderType.m_110502_();
		VertexConsumer consumer = buffer.m_6299_(renderType);
		for (int i = 0; i < 3; i++) {
			// Three rings start 5 ticks apart and each lasts 26 ticks, so the last ends at age 36.
			// For beamRadius 20, ring 0 at age 13 has progress 0.5 and radius 23.
			float progress = (age - i * 5) / 26f;
			if (progress < 0f || progress > 1f) continue;
			float ringRadius = 2f + (beamRadius + 22) * progress;
			AnnihilationAltarRenderer.ring(consumer, poseStack.m_85850_(), 0f, -3.6f + i * 0.65f, 0f, ringRadius, i * 0.4f, 0.18f + 1.8f * (1f - progress), (1f - progress) * opening, 0f, i % 2);
		}
		// Flushed at once so the rings draw under this pose.
		buffer.m_109912_(renderType);
		poseStack.m_85849_();
	}

	private static void renderFallback(RenderLevelStageEvent event, Minecraft mc, float radius, float minY, float maxY, float opening) {
		PoseStack poseStack = event.getPoseStack();
		Vec3 camera = event.getCamera().m_90583_();
		poseStack.m_85836_();
		try {
			poseStack.m_85837_(beamCenter.f_82479_ - camera.f_82479_, beamCenter.f_82480_ - camera.f_82480_, beamCenter.f_82481_ - camera.f_82481_);
			MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();
			RenderType renderType = RenderType.m_269166_();
			VertexConsumer consumer = buffer.m_6299_(renderType);
			PoseStack.Pose pose = poseStack.m_85850_();
			// A 160-segment open cylinder of quads running from minY to maxY.
			int sides = 160;
			for (int i = 0; i < sides; i++) {
				float angle0 = i * 6.2831855f / sides;
				float angle1 = (i + 1) * 6.2831855f / sides;
				// A wave with three cycles around the cylinder, drifting with beamAge, shifts the
				// red and green channels in opposite directions.
				float flame = 0.5f + 0.5f * Mth.m_14031_(angle0 * 3f + beamAge * 0.07f);
				int[] color = {(int) (55f + 90f * flame), (int) (75f + 60f * (1f - flame)), 255, 255};
				fallbackVertex(consumer, pose, Mth.m_14089_(angle0) * radius, minY, Mth.m_14031_(angle0) * radius, color, opening);
				fallbackVertex(consumer, pose, Mth.m_14089_(angle1) * radius, minY, Mth.m_14031_(angle1) * radius, color, opening);
				fallbackVertex(consumer, pose, Mth.m_14089_(angle1) * radius, maxY, Mth.m_14031_(angle1) * radius, color, opening);
				fallbackVertex(consumer, pose, Mth.m_14089_(angle0) * radius, maxY, Mth.m_14031_(angle0) * radius, color, opening);
			}
			buffer.m_109912_(renderType);
		} finally {
			poseStack.m_85849_();
		}
	}

	private static void fallbackVertex(VertexConsumer consumer, PoseStack.Pose pose, float x, float y, float z, int[] color, float opening) {
		// Alpha is scaled by opening so the cylinder fades as it retracts.
		consumer.m_252986_(pose.m_252922_(), x, y, z).m_6122_(color[0], color[1], color[2], (int) (color[3] * opening)).m_5752_();
	}

	/**
	 * Also closes the railgun renderer, so it must be cleared here and not just hidden.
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
