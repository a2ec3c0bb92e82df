/*
 * Mod entry point. The constructor registers the blocks, items, menus and three recipe registries
 * on the mod event bus, then hooks common setup, where five network channels are initialised. The
 * string constants are keys into per-player persistent data; PlayerStateStore reads and writes
 * them, and PlayerStateCloneHandler copies them onto the new entity when a player is cloned.
 */
package com.gardazo.powertools;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(GardazoPowerTools.MOD_ID)
public final class GardazoPowerTools {

    public static final String MOD_ID = "novoldpowertools";

    /**
     * Keys in the player's persistent data. All but AUTO_INVISIBLE, FLIGHT_CHARGE and PHASING are
     * carried across cloning by PlayerStateCloneHandler.
     */
    public static final String FLY = "npt:fly";
    public static final String INVISIBLE = "npt:invisible";
    public static final String AUTO_INVISIBLE = "npt:auto_invisible";
    public static final String INVINCIBLE = "npt:invincible";
    public static final String LOOT = "npt:loot";
    public static final String SECKILL = "npt:seckill";
    public static final String DIG = "npt:dig";
    public static final String ALL = "npt:all";
    public static final String FLIGHT_CHARGE = "npt:flight_charge";
    public static final String PHASING = "npt:phasing";
    public static final String CREATIVE_BORROW = "npt:creative_borrow";

    public GardazoPowerTools() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        GodModeBlocks.register(bus);
        GodModeItems.register(bus);
        GodModeMenus.register(bus);
        GodModeCreateDustRecipe.register(bus);
        GodModeDustSmithingRecipe.register(bus);
        GodModeForgedTntRecipe.register(bus);
        bus.addListener(GardazoPowerTools::onCommonSetup);
    }

    /**
     * Runs when common setup fires, after the constructor has added every registry to the bus;
     * each init call sets up one packet channel.
     */
    private static void onCommonSetup(final FMLCommonSetupEvent event) {
        GodModeSeckillNetwork.init();
        GodModeForgedTntNetwork.init();
        GodModeFeaturesNetwork.init();
        GodModeDigNetwork.init();
        GodModePhasingNetwork.init();
    }
}
