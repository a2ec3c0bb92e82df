/*
 * Right after Player's m_8119_ writes the boolean f_19794_, forces it back to true when
 * GodModePhasing reports the player as phasing, or when m_7578_() holds and GodModePhasingClient's
 * flag is on; otherwise the written value stays.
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
     * Shift AFTER puts this behind the write, so the override wins each time m_8119_ runs.
     */
    @Inject(method = "m_8119_", at = @At(value = "FIELD", target = "Lnet/minecraft/world/entity/player/Player;f_19794_:Z",
            opcode = Opcodes.PUTFIELD, shift = At.Shift.AFTER))
    private void novolds$keepPhasing(CallbackInfo ci) {
        Player self = (Player) (Object) this;
        // && binds tighter than ||, so the client flag only counts for players where m_7578_() is
        // true.
        if (GodModePhasing.isPhasing(self) || self.m_7578_() && GodModePhasingClient.isPhasing()) {
            self.f_19794_ = true;
        }
    }
}
