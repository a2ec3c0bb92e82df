/*
 * Draws living entities that GodModeInvisibilityClient reports as invisible in a see-through
 * style: at the start of LivingEntityRenderer.render a translucent state is pushed for such
 * entities, and at each return it is popped whether or not a push happened. While
 * GodModeInvisibilityClient reports that state as on, getRenderType gives entityTranslucent with
 * the entity's texture, and the color passed to the model's renderToBuffer goes through
 * etherealColor. The push, both queries and the pop all go through GodModeInvisibilityClient,
 * which holds the shared state.
 */
package com.gardazo.powertools.mixin;

import com.gardazo.powertools.GodModeInvisibilityClient;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntityRenderer.class)
public abstract class GodModeInvisibilityRendererMixin {
    private static final String RENDER = "render(Lnet/minecraft/world/entity/LivingEntity;FFLcom/mojang/blaze3d/vertex/PoseStack;"
            + "Lnet/minecraft/client/renderer/MultiBufferSource;I)V";

    @Inject(method = RENDER, at = @At("HEAD"))
    private void ngm$begin(LivingEntity entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers,
            int light, CallbackInfo ci) {
        if (GodModeInvisibilityClient.isInvisible(entity)) GodModeInvisibilityClient.pushTranslucent();
    }

    /**
     * Runs at every return point of render, so the pop follows every render call.
     */
    @Inject(method = RENDER, at = @At("RETURN"))
    private void ngm$end(CallbackInfo ci) {
        GodModeInvisibilityClient.popTranslucent();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Inject(method = "getRenderType", at = @At("HEAD"), cancellable = true)
    private void ngm$ethereal(LivingEntity entity, boolean bodyVisible, boolean translucent, boolean glowing,
            CallbackInfoReturnable<RenderType> cir) {
        // setReturnValue cancels the rest of getRenderType, so the body-visible, translucent and
        // glowing arguments no longer affect the choice; the cast to EntityRenderer reaches
        // getTextureLocation from within the mixin.
        if (GodModeInvisibilityClient.isTranslucent()) cir.setReturnValue(RenderType.entityTranslucent(((EntityRenderer) (Object) this).getTextureLocation(entity)));
    }

    /**
     * Index 4 is the last of the three ints in this renderToBuffer signature, the color handed to
     * the model.
     */
    @ModifyArg(method = RENDER, at = @At(value = "INVOKE", target = "Lnet/minecraft/client/model/EntityModel;renderToBuffer("
            + "Lcom/mojang/blaze3d/vertex/PoseStack;Lcom/mojang/blaze3d/vertex/VertexConsumer;III)V"), index = 4)
    private int ngm$etherealColor(int color) {
        return GodModeInvisibilityClient.isTranslucent() ? GodModeInvisibilityClient.etherealColor(color) : color;
    }
}
