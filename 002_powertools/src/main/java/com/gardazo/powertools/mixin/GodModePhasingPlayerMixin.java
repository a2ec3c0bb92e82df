/*
 * Right after Player's tick writes noPhysics, forces it back to true when GodModePhasing reports
 * the player as phasing, or when this is the local player and GodModePhasingClient's flag is on;
 * otherwise the written value stays.
 */
package com.gardazo.powertools.mixin;

import com.gardazo.powertools.GodModePhasing;
import com.gardazo.powertools.GodModePhasingClient;

import net.minecraft.world.entity.player.Player;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Player.class)
public abstract class GodModePhasingPlayerMixin {

    /**
     * Shift AFTER puts this behind the write, so the override wins on every tick.
     */
    @Inject(method = "tick", at = @At(value = "FIELD", target = "Lnet/minecraft/world/entity/player/Player;noPhysics:Z",
            opcode = Opcodes.PUTFIELD, shift = At.Shift.AFTER))
    private void novolds$keepPhasing(CallbackInfo ci) {
        Player self = (Player) (Object) this;
        // && binds tighter than ||, so the client flag only counts for the local player.
        if (GodModePhasing.isPhasing(self) || self.isLocalPlayer() && GodModePhasingClient.isPhasing()) {
            self.noPhysics = true;
        }
    }
}
