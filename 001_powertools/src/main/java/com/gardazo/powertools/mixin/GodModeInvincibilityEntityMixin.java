/*
 * Hooks Entity so that entities GodModeInvincibility reports as invincible resist harm: removal
 * for KILLED or DISCARDED is cancelled, the int passed to m_7311_ becomes 0, the boolean passed to
 * m_146868_ becomes false, the int passed to m_20301_ becomes m_6062_(), and m_5997_ is cancelled.
 * Two position hooks defer to GodModeInvincibility, one with the offset from the current position
 * and one with no coordinates. Each hook asks at call time, so a change in invincibility applies
 * from the next call.
 */
package com.gardazo.powertools.mixin;

import com.gardazo.powertools.GodModeInvincibility;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Entity.class)
public abstract class GodModeInvincibilityEntityMixin {

    /**
     * Cancelling at HEAD skips the whole of m_142687_, so no removal state is set for the refused
     * reasons.
     */
    @Inject(method = "m_142687_", at = @At("HEAD"), cancellable = true)
    private void novolds$refuseBeingDeleted(Entity.RemovalReason reason, CallbackInfo ci) {
        if (GodModeInvincibility.isInvincible((Entity) (Object) this) && isDeletion(reason)) {
            ci.cancel();
        }
    }

    /**
     * Other reasons, such as UNLOADED_TO_CHUNK or CHANGED_DIMENSION, do not match, so unloading
     * and dimension changes still remove the entity.
     */
    private static boolean isDeletion(Entity.RemovalReason reason) {
        return reason == Entity.RemovalReason.KILLED || reason == Entity.RemovalReason.DISCARDED;
    }

    @ModifyVariable(method = "m_7311_", at = @At("HEAD"), argsOnly = true)
    private int novolds$neverCatchFire(int ticks) {
        return GodModeInvincibility.isInvincible((Entity) (Object) this) ? 0 : ticks;
    }

    @ModifyVariable(method = "m_146868_", at = @At("HEAD"), argsOnly = true)
    private boolean novolds$noFireVisual(boolean onFire) {
        return GodModeInvincibility.isInvincible((Entity) (Object) this) ? false : onFire;
    }

    @ModifyVariable(method = "m_20301_", at = @At("HEAD"), argsOnly = true)
    private int novolds$alwaysFullAir(int air) {
        Entity self = (Entity) (Object) this;
        // The caller's value is ignored and replaced by whatever m_6062_ returns for this entity.
        return GodModeInvincibility.isInvincible(self) ? self.m_6062_() : air;
    }

    @Inject(method = "m_6034_(DDD)V", at = @At("HEAD"), cancellable = true)
    private void novolds$refuseExternalTeleport(double x, double y, double z, CallbackInfo ci) {
        Entity self = (Entity) (Object) this;
        // Offsets, not targets, are passed: moving from x = 10 to x = 12 gives dx = 2, while
        // unchanged axes give 0.
        if (GodModeInvincibility.shouldRefusePlayerDisplacement(self, x - self.m_20185_(), y - self.m_20186_(), z - self.m_20189_())) {
            ci.cancel();
        }
    }

    @Inject(method = "m_6021_(DDD)V", at = @At("HEAD"), cancellable = true)
    private void novolds$refuseTeleportTo(double x, double y, double z, CallbackInfo ci) {
        // This check gets no coordinates, so the decision rests on the entity alone.
        if (GodModeInvincibility.shouldRefusePlayerTeleport((Entity) (Object) this)) {
            ci.cancel();
        }
    }

    /**
     * Cancelled whatever the direction or size of the push.
     */
    @Inject(method = "m_5997_(DDD)V", at = @At("HEAD"), cancellable = true)
    private void novolds$refusePush(double x, double y, double z, CallbackInfo ci) {
        if (GodModeInvincibility.isInvincible((Entity) (Object) this)) {
            ci.cancel();
        }
    }
}
