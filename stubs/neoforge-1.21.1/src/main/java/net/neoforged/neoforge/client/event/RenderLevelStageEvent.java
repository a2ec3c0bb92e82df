// Stand-in for NeoForge 21.1: fired at each stage of level rendering.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.*;
import net.neoforged.bus.api.Event;
import org.joml.Matrix4f;

public class RenderLevelStageEvent extends Event {
	private final Stage stage;
	private final PoseStack poseStack;
	private final Matrix4f modelViewMatrix;
	private final Matrix4f projectionMatrix;
	private final DeltaTracker partialTick;
	private final Camera camera;

	public RenderLevelStageEvent(Stage stage, PoseStack poseStack, Matrix4f modelViewMatrix, Matrix4f projectionMatrix,
			DeltaTracker partialTick, Camera camera) {
		this.stage = stage;
		this.poseStack = poseStack;
		this.modelViewMatrix = modelViewMatrix;
		this.projectionMatrix = projectionMatrix;
		this.partialTick = partialTick;
		this.camera = camera;
	}

	public Stage getStage() { return stage; }
	public PoseStack getPoseStack() { return poseStack; }
	public Matrix4f getModelViewMatrix() { return modelViewMatrix; }
	public Matrix4f getProjectionMatrix() { return projectionMatrix; }
	public DeltaTracker getPartialTick() { return partialTick; }
	public Camera getCamera() { return camera; }

	/**
	 * An enum here; in NeoForge each stage is a constant of a class, not an enum.
	 */
	public enum Stage { AFTER_SKY, AFTER_SOLID_BLOCKS, AFTER_ENTITIES, AFTER_PARTICLES, AFTER_WEATHER, AFTER_LEVEL }
}
