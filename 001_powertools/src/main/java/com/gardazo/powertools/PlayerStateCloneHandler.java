/*
 * When the server clones a player, copies the enabled power flags and the creative-borrow string
 * from the old entity to the new ServerPlayer. It then drops both instances' in-memory transient
 * flags. Logging out drops them as well.
 */
package com.gardazo.powertools;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = GardazoPowerTools.MOD_ID)
public final class PlayerStateCloneHandler {

    private PlayerStateCloneHandler() {
    }

    private static final String[] PERSISTENT_KEYS = {
            GardazoPowerTools.FLY,
            GardazoPowerTools.INVISIBLE,
            GardazoPowerTools.INVINCIBLE,
            GardazoPowerTools.LOOT,
            GardazoPowerTools.SECKILL,
            GardazoPowerTools.DIG,
            GardazoPowerTools.ALL,
            GardazoPowerTools.CREATIVE_BORROW,
    };

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        Player oldPlayer = event.getOriginal();
        if (!(event.getEntity() instanceof ServerPlayer newPlayer)) return;
        for (String key : PERSISTENT_KEYS) {
            // CREATIVE_BORROW holds a string rather than a flag and is copied only when non-empty.
            if (key.equals(GardazoPowerTools.CREATIVE_BORROW)) {
                String saved = PlayerStateStore.getStr(oldPlayer, key);
                if (!saved.isEmpty()) {
                    PlayerStateStore.setStr(newPlayer, key, saved);
                }
                continue;
            }
            // Only flags that are on are written; a flag that is off is simply not set on the new
            // player.
            if (PlayerStateStore.getBool(oldPlayer, key)) {
                PlayerStateStore.setBool(newPlayer, key, true);
            }
        }
        // Transient flags are keyed per Java instance, so the new entity does not inherit them.
        // Clearing the old instance removes an entry that would otherwise stay in the map.
        PlayerStateStore.clearTransient(newPlayer);
        PlayerStateStore.clearTransient(oldPlayer);
    }

    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        PlayerStateStore.clearTransient(event.getEntity());
    }
}
