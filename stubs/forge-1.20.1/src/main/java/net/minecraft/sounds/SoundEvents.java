// Stand-in for Minecraft 1.20.1: the vanilla sounds the mod plays (registered in the sound registry).
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent f_11736_ = register("block.beacon.activate");
    public static final SoundEvent f_11737_ = register("block.beacon.ambient");
    public static final SoundEvent f_11739_ = register("block.beacon.power_select");
    public static final SoundEvent f_11913_ = register("entity.generic.explode");
    public static final Holder.Reference<SoundEvent> f_12167_ = holder("block.note_block.iron_xylophone");
    public static final SoundEvent f_12376_ = register("block.respawn_anchor.charge");
    public static final Holder.Reference<SoundEvent> f_12377_ = holder("block.respawn_anchor.deplete");

    private static SoundEvent register(String name) {
        ResourceLocation id = new ResourceLocation(name);
        return Registry.m_122961_(BuiltInRegistries.f_256894_, id, SoundEvent.m_262824_(id));
    }

    private static Holder.Reference<SoundEvent> holder(String name) {
        ResourceLocation id = new ResourceLocation(name);
        return Registry.m_263177_(BuiltInRegistries.f_256894_, id, SoundEvent.m_262824_(id));
    }
}
