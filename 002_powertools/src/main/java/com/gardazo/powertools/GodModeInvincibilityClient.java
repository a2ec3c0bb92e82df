package com.gardazo.powertools;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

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
@EventBusSubscriber(modid = "novoldpowertools", value = Dist.CLIENT)
public final class GodModeInvincibilityClient {

    private GodModeInvincibilityClient() {
    }

    /**
     * Only the local player can count as invincible here. Any other entity, a spectator, or a
     * client without a connection and level gets false even if its mask bit is set.
     */
    public static boolean isInvincible(Player player) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.getConnection() == null || mc.level == null) return false;
        LocalPlayer local = mc.player;
        if (local == null || player != local) return false;
        if (local.isSpectator()) return false;
        return (GodModeFeaturesClient.maskOf(player.getId())
            & GodModeFeatures.BIT_INVINCIBLE) != 0;
    }

    /**
     * Highest priority lets the cancel happen before other listeners react to the death screen.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onScreenOpening(ScreenEvent.Opening event) {
        if (!(event.getNewScreen() instanceof DeathScreen)) return;
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer local = mc.player;
        if (local == null) return;
        if (!isInvincible(local)) return;
        // Vitals are restored before canceling, so the player is not left at zero health with no
        // screen shown.
        restoreLocalVitals(local);
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer local = mc.player;
        if (local == null) return;
        if (!isInvincible(local)) return;
        restoreLocalVitals(local);
        // Closes a death screen that was opened without the Opening event.
        if (mc.screen instanceof DeathScreen) {
            mc.setScreen(null);
        }
    }

    /**
     * Runs every tick while invincible. Health is only raised, never lowered. Food and saturation
     * are set to 20, and air to the player's own maximum.
     */
    private static void restoreLocalVitals(LocalPlayer local) {
        float max = local.getMaxHealth();
        if (local.getHealth() < max) local.setHealth(max);
        local.getFoodData().setFoodLevel(20);
        local.getFoodData().setSaturation(20.0f);
        local.setAirSupply(local.getMaxAirSupply());
        local.clearFire();
        // Resetting deathTime keeps the death animation from advancing.
        local.deathTime = 0;
    }
}
