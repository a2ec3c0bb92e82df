// Stand-in for Minecraft 1.20.1: the vanilla status effects the mod names (registered at class init).
package net.minecraft.world.effect;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class MobEffects {
    public static final MobEffect f_19604_ = register("nausea", MobEffectCategory.HARMFUL, 5578058);
    public static final MobEffect f_19608_ = register("water_breathing", MobEffectCategory.BENEFICIAL, 3035801);
    public static final MobEffect f_19620_ = register("levitation", MobEffectCategory.HARMFUL, 13565951);
    public static final MobEffect f_216964_ = register("darkness", MobEffectCategory.HARMFUL, 2696993);
    public static final MobEffect POISON = register("poison", MobEffectCategory.HARMFUL, 5149489);

    private static MobEffect register(String name, MobEffectCategory category, int color) {
        // Plain effects with no per-tick action, unlike vanilla poison, which hurts.
        return Registry.m_122961_(BuiltInRegistries.f_256974_, new ResourceLocation(name), new MobEffect(category, color) { });
    }
}
