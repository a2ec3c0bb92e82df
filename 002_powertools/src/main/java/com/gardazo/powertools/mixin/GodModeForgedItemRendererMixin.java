/*
 * Lets GodModeForgedVisuals reshape how items are drawn: at the start of ItemRenderer.render the
 * buffer source is swapped for what wrap returns, given whether the stack is forged and whether
 * the context is GUI; every putBulkData call in renderQuadList goes through submitQuad; and at
 * each return finish is called. For one render call the order is wrap, then the quads, then
 * finish, so any state GodModeForgedVisuals keeps between them spans exactly that call.
 */
package com.gardazo.powertools.mixin;

import com.gardazo.powertools.GodModeForged;
import com.gardazo.powertools.GodModeForgedVisuals;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemRenderer.class)
public abstract class GodModeForgedItemRendererMixin {
    /**
     * The full descriptor picks the overload taking stack, context, hand flag, pose, buffers,
     * light, overlay and model.
     */
    private static final String RENDER = "render(Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemDisplayContext;Z"
            + "Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;IILnet/minecraft/client/resources/model/BakedModel;)V";

    /**
     * Only the buffer argument is replaced; the stack and context parameters are read from the
     * target's arguments to decide how to wrap.
     */
    @ModifyVariable(method = RENDER, at = @At("HEAD"), argsOnly = true)
    private MultiBufferSource ngm$wrap(MultiBufferSource buffers, ItemStack stack, ItemDisplayContext context) {
        return GodModeForgedVisuals.wrap(buffers, GodModeForged.isForged(stack), context == ItemDisplayContext.GUI);
    }

    /**
     * The buffers argument read here is the local as it stands at return, which after ngm$wrap
     * holds the value wrap returned.
     */
    @Inject(method = RENDER, at = @At("RETURN"))
    private void ngm$finish(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack pose,
            MultiBufferSource buffers, int light, int overlay, BakedModel model, CallbackInfo ci) {
        GodModeForgedVisuals.finish(buffers);
    }

    /**
     * The original putBulkData call is replaced outright, so a quad reaches target only if
     * submitQuad writes it there.
     */
    @Redirect(method = "renderQuadList", at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/vertex/VertexConsumer;putBulkData("
            + "Lcom/mojang/blaze3d/vertex/PoseStack$Pose;Lnet/minecraft/client/renderer/block/model/BakedQuad;FFFFIIZ)V"))
    private void ngm$submitQuad(VertexConsumer target, PoseStack.Pose pose, BakedQuad quad, float red, float green,
            float blue, float alpha, int light, int overlay, boolean readExistingColor) {
        GodModeForgedVisuals.submitQuad(target, pose, quad, red, green, blue, alpha, light, overlay, readExistingColor);
    }
}
