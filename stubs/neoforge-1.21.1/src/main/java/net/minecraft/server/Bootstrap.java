// Stand-in for Minecraft 1.21.1: registers the vanilla content before mods load.
package net.minecraft.server;

import java.lang.invoke.MethodHandles;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class Bootstrap {
	private static boolean done;

	public static synchronized void bootStrap() {
		if (done) {
			return;
		}
		done = true;
		// Only the static fields of these classes get registered, far less than Minecraft's
		// bootstrap, which fills every built-in registry.
		for (Class<?> type : new Class<?>[] { SoundEvents.class, MobEffects.class, Blocks.class, BlockEntityType.class, Items.class, EntityType.class,
				MenuType.class, CreativeModeTabs.class, DamageTypes.class, NeoForgeRegistries.class }) {
			try {
				MethodHandles.lookup().ensureInitialized(type);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
