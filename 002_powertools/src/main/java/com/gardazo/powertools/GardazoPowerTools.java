/*
 * Mod entry point that declares ten per-player boolean attachment types through one deferred
 * register and hooks every feature's registries and network payload handlers onto the mod event
 * bus. Seven flags go through kept, so they are saved and survive death. The other three go
 * through transientFlag and always start from the false default. The constructor is the only place
 * anything is attached to the bus, so every registration has to be wired here before the bus fires
 * its registry events.
 */
package com.gardazo.powertools;

import java.util.function.Supplier;

import com.mojang.serialization.Codec;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

@Mod(GardazoPowerTools.MOD_ID)
public final class GardazoPowerTools {

    /**
     * Used as the namespace for every attachment id, and it must match the literal modid in the
     * client subscriber annotations, or those listeners are not bound to this mod.
     */
    public static final String MOD_ID = "novoldpowertools";

    /**
     * Declared above the flag fields on purpose: static initializers run in textual order, so kept
     * and transientFlag would find this register still null if it came later.
     */
    private static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, MOD_ID);

    /**
     * Each supplier resolves to its registered type only after the registry event has run, so
     * calling get during class loading or in this constructor is too early.
     */
    public static final Supplier<AttachmentType<Boolean>> FLY = kept("fly");
    public static final Supplier<AttachmentType<Boolean>> INVISIBLE = kept("invisible");
    public static final Supplier<AttachmentType<Boolean>> AUTO_INVISIBLE = transientFlag("auto_invisible");
    public static final Supplier<AttachmentType<Boolean>> INVINCIBLE = kept("invincible");
    public static final Supplier<AttachmentType<Boolean>> LOOT = kept("loot");
    public static final Supplier<AttachmentType<Boolean>> SECKILL = kept("seckill");
    public static final Supplier<AttachmentType<Boolean>> DIG = kept("dig");
    public static final Supplier<AttachmentType<Boolean>> ALL = kept("all");
    public static final Supplier<AttachmentType<Boolean>> FLIGHT_CHARGE = transientFlag("flight_charge");
    public static final Supplier<AttachmentType<Boolean>> PHASING = transientFlag("phasing");

    public GardazoPowerTools(IEventBus bus) {
        // The register has to be attached while the constructor runs, before the bus fires
        // registry events, or none of the flags above ever exist.
        ATTACHMENT_TYPES.register(bus);
        GodModeBlocks.register(bus);
        GodModeItems.register(bus);
        GodModeMenus.register(bus);
        GodModeEnchantBonus.register(bus);
        GodModeCreateDustRecipe.register(bus);
        GodModeDustSmithingRecipe.register(bus);
        GodModeForgedTntRecipe.register(bus);
        bus.addListener(GodModeSeckillNetwork::onRegisterPayloadHandlers);
        bus.addListener(GodModeForgedTntNetwork::onRegisterPayloadHandlers);
        bus.addListener(GodModeFeaturesNetwork::onRegisterPayloadHandlers);
        bus.addListener(GodModeDigNetwork::onRegisterPayloadHandlers);
        bus.addListener(GodModePhasingNetwork::onRegisterPayloadHandlers);
    }

    // Saved with the player and copied on death.
    private static Supplier<AttachmentType<Boolean>> kept(String name) {
        // The false default means a player who was never granted a flag reads false. Codec.BOOL is
        // what lets the value be written into player data.
        return ATTACHMENT_TYPES.register(name,
                () -> AttachmentType.builder(() -> false).serialize(Codec.BOOL).copyOnDeath().build());
    }

    // Held in memory only.
    private static Supplier<AttachmentType<Boolean>> transientFlag(String name) {
        // With no codec the value is never written, so after a rejoin or reload it reads the false
        // default again.
        return ATTACHMENT_TYPES.register(name, () -> AttachmentType.builder(() -> false).build());
    }
}
