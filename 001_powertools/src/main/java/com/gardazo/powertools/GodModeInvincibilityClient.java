package com.gardazo.powertools;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side half of the invincibility superpower. Reads the feature mask
 * cache shared with {@link GodModeInvisibilityClient}.
 *
 * <ul>
 *   <li>Blocks the client side of death: {@link DeathScreen} is
 *       canceled when the local player holds INVINCIBLE, and vitals
 *       are locked full-health/full-food.
 *       Other players on the same client are untouched.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "novoldpowertools", value = Dist.CLIENT)
public final class GodModeInvincibilityClient {

    private GodModeInvincibilityClient() {
    }

    public static boolean isInvincible(Player player) {
        // It returns false until both of these objects exist, which covers menus and the time
        // before a world is joined.
        Minecraft mc = Minecraft.m_91087_();
        if (mc.m_91403_() == null || mc.f_91073_ == null) return false;
        LocalPlayer local = mc.f_91074_;
        // Only the local player is ever reported as invincible on the client. Other players on the
        // same client always read false.
        if (local == null || player != local) return false;
        if (local.m_5833_()) return false;
        return (GodModeFeaturesClient.maskOf(player.m_19879_())
            & GodModeFeatures.BIT_INVINCIBLE) != 0;
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onScreenOpening(ScreenEvent.Opening event) {
        if (!(event.getNewScreen() instanceof DeathScreen)) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer local = mc.f_91074_;
        if (local == null) return;
        if (!isInvincible(local)) return;
        // Vitals are restored before the screen is canceled, so the player is not left at the
        // state that opened it.
        restoreLocalVitals(local);
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer local = mc.f_91074_;
        if (local == null) return;
        if (!isInvincible(local)) return;
        restoreLocalVitals(local);
        // Closes a death screen that was opened without the Opening event.
        if (mc.f_91080_ instanceof DeathScreen) {
            // A death screen found here is closed each tick while invincible.
            mc.m_91152_(null);
        }
    }

    private static void restoreLocalVitals(LocalPlayer local) {
        float max = local.m_21233_();
        if (local.m_21223_() < max) local.m_21153_(max);
        // These are the same values the server keeps with FULL_FOOD and FULL_SATURATION, written
        // every tick without checking first.
        local.m_36324_().m_38705_(20);
        local.m_36324_().m_38717_(20.0f);
        local.m_20301_(local.m_6062_());
        local.m_20095_();
        local.f_20919_ = 0;
    }
}
