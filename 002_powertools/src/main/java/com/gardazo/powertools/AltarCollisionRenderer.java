/*
 * Renders the whole altar through the proxy holding box 0, so each altar is drawn once however
 * many proxies it has. Culling uses a tall column around the altar base rather than the small
 * proxy box. The pose is then shifted from the entity's position to the base before drawing is
 * handed to AnnihilationAltarRenderer.
 */
package com.gardazo.powertools;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.AABB;

/** Draws the complete altar once, from the first collision entity. */
public final class AltarCollisionRenderer extends EntityRenderer<AltarCollisionEntity> {
	public AltarCollisionRenderer(EntityRendererProvider.Context context) {
		super(context);
	}

	@Override
	public ResourceLocation getTextureLocation(AltarCollisionEntity entity) {
		return CelestialAltarModel.TEXTURE;
	}

	@Override
	public boolean shouldRender(AltarCollisionEntity entity, Frustum frustum, double x, double y, double z) {
		if (entity.boxIndex() != 0)
			return false;
		BlockPos base = entity.basePosition();
		// Visible within 256 blocks when any part of a 9-wide, 250-high column starting at the
		// base is in view.
		return entity.distanceToSqr(x, y, z) < 256D * 256D && frustum.isVisible(new AABB(base.getX() - 4,
				base.getY(), base.getZ() - 4, base.getX() + 5, base.getY() + 250, base.getZ() + 5));
	}

	@Override
	public void render(AltarCollisionEntity entity, float yaw, float partialTick, PoseStack poseStack,
			MultiBufferSource buffers, int packedLight) {
		// Draws nothing if the altar block entity is not present on the client.
		if (entity.boxIndex() != 0
				|| !(entity.level().getBlockEntity(entity.ownerPosition()) instanceof AnnihilationAltarEntity altar))
			return;
		BlockPos base = altar.basePosition();
		poseStack.pushPose();
		// Converts from entity-relative to base-relative coordinates, since the altar renderer
		// draws from the base. Push and pop keep the shared pose stack balanced.
		poseStack.translate(base.getX() - entity.getX(), base.getY() - entity.getY(), base.getZ() - entity.getZ());
		AnnihilationAltarRenderer.render(altar, partialTick, poseStack, buffers, packedLight);
		poseStack.popPose();
	}
}
