/*
 * Draws the whole altar through box 0's collision entity; the other boxes never render. Rendering
 * translates from the entity's position to the altar base and hands off to
 * AnnihilationAltarRenderer.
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

public final class AltarCollisionRenderer extends EntityRenderer<AltarCollisionEntity> {
    public AltarCollisionRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(AltarCollisionEntity entity) {
        return CelestialAltarModel.TEXTURE;
    }

    @Override
    public boolean m_5523_(AltarCollisionEntity entity, Frustum frustum, double x, double y, double z) {
        if (entity.boxIndex() != 0) return false;
        BlockPos base = entity.basePosition();
        // 65,536 is 256 squared, so the altar draws within 256 blocks and only while the column
        // from its base, 9 blocks wide and 250 tall, is in view.
        return entity.m_20275_(x, y, z) < 65_536.0D
                && frustum.m_113029_(new AABB(base.m_123341_() - 4, base.m_123342_(), base.m_123343_() - 4,
                base.m_123341_() + 5, base.m_123342_() + 250, base.m_123343_() + 5));
    }

    @Override
    public void m_7392_(AltarCollisionEntity entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        if (entity.boxIndex() == 0 && entity.m_9236_().m_7702_(entity.ownerPosition())
                instanceof AnnihilationAltarEntity altar) {
            BlockPos origin = altar.basePosition();
            poseStack.m_85836_();
            // Entity renderers start at the entity's position; subtracting it puts the origin at
            // the altar base.
            poseStack.m_85837_(origin.m_123341_() - entity.m_20185_(), origin.m_123342_() - entity.m_20186_(),
                    origin.m_123343_() - entity.m_20189_());
            AnnihilationAltarRenderer.render(altar, partialTick, poseStack, bufferSource, packedLight);
            poseStack.m_85849_();
        }
    }
}
