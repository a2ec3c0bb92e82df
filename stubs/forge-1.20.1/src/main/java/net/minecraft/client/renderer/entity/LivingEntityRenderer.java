// Stand-in for Minecraft 1.20.1: renders a living entity's model with the render type its visibility asks for.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> {
    protected M f_115290_;

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        f_115290_ = model;
    }

    /**
     * Draws the model once with no rotation, scaling, animation or layers, unlike Minecraft.
     */
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        RenderType type = m_7225_(entity, true, false, false);
        if (type != null) f_115290_.m_7695_(pose, buffers.m_6299_(type), light, OverlayTexture.f_118083_, 1f, 1f, 1f, 1f);
    }

    protected RenderType m_7225_(T entity, boolean bodyVisible, boolean translucent, boolean glowing) {
        return bodyVisible ? RenderType.m_110458_(m_5478_(entity)) : null;
    }
}
