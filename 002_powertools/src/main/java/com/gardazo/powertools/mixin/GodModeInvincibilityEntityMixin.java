/*
 * Makes entities that GodModeInvincibility reports as invincible ignore deletion, fire, air loss,
 * pushes and some position changes. Each hook runs at the head of an Entity method and either
 * cancels the call or rewrites its argument. So the vanilla body is skipped or runs with the
 * replaced value.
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

    @Inject(method = "setRemoved", at = @At("HEAD"), cancellable = true)
    private void novolds$refuseBeingDeleted(Entity.RemovalReason reason, CallbackInfo ci) {
        if (GodModeInvincibility.isInvincible((Entity) (Object) this) && isDeletion(reason)) {
            ci.cancel();
        }
    }

    /**
     * Only KILLED and DISCARDED are refused. Other reasons, such as unloading with a chunk or
     * changing dimension, still go through, so the entity can unload and travel.
     */
    private static boolean isDeletion(Entity.RemovalReason reason) {
        return reason == Entity.RemovalReason.KILLED || reason == Entity.RemovalReason.DISCARDED;
    }

    @ModifyVariable(method = "setRemainingFireTicks", at = @At("HEAD"), argsOnly = true)
    private int novolds$neverCatchFire(int ticks) {
        // Any attempt to set fire ticks stores 0 instead.
        return GodModeInvincibility.isInvincible((Entity) (Object) this) ? 0 : ticks;
    }

    @ModifyVariable(method = "setSharedFlagOnFire", at = @At("HEAD"), argsOnly = true)
    private boolean novolds$noFireVisual(boolean onFire) {
        return GodModeInvincibility.isInvincible((Entity) (Object) this) ? false : onFire;
    }

    @ModifyVariable(method = "setAirSupply", at = @At("HEAD"), argsOnly = true)
    private int novolds$alwaysFullAir(int air) {
        Entity self = (Entity) (Object) this;
        // Every change to air supply stores the maximum instead, so the entity never runs out of
        // air.
        return GodModeInvincibility.isInvincible(self) ? self.getMaxAirSupply() : air;
    }

    @Inject(method = "setPos(DDD)V", at = @At("HEAD"), cancellable = true)
    private void novolds$refuseExternalTeleport(double x, double y, double z, CallbackInfo ci) {
        Entity self = (Entity) (Object) this;
        // Passes the offset from the current position: moving from y 64 to y 70 with x and z
        // unchanged gives (0, 6, 0). GodModeInvincibility decides from the entity and that offset
        // whether the move is cancelled.
        if (GodModeInvincibility.shouldRefusePlayerDisplacement(self, x - self.getX(), y - self.getY(), z - self.getZ())) {
            ci.cancel();
        }
    }

    @Inject(method = "teleportTo(DDD)V", at = @At("HEAD"), cancellable = true)
    private void novolds$refuseTeleportTo(double x, double y, double z, CallbackInfo ci) {
        if (GodModeInvincibility.shouldRefusePlayerTeleport((Entity) (Object) this)) {
            ci.cancel();
        }
    }

    @Inject(method = "push(DDD)V", at = @At("HEAD"), cancellable = true)
    private void novolds$refusePush(double x, double y, double z, CallbackInfo ci) {
        // Cancelling discards the whole velocity change, whatever its source.
        if (GodModeInvincibility.isInvincible((Entity) (Object) this)) {
            ci.cancel();
        }
    }
}
