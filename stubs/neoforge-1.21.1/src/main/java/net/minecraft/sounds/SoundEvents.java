// Stand-in for Minecraft 1.21.1: the vanilla sounds the mod plays (registered in the sound registry).
package net.minecraft.sounds;

import net.minecraft.core.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
	public static final SoundEvent BEACON_ACTIVATE = register("block.beacon.activate");
	public static final SoundEvent BEACON_AMBIENT = register("block.beacon.ambient");
	public static final SoundEvent BEACON_POWER_SELECT = register("block.beacon.power_select");
	public static final Holder.Reference<SoundEvent> GENERIC_EXPLODE = holder("entity.generic.explode");
	public static final Holder.Reference<SoundEvent> NOTE_BLOCK_IRON_XYLOPHONE = holder("block.note_block.iron_xylophone");
	public static final SoundEvent RESPAWN_ANCHOR_CHARGE = register("block.respawn_anchor.charge");
	public static final Holder.Reference<SoundEvent> RESPAWN_ANCHOR_DEPLETE = holder("block.respawn_anchor.deplete");

	private static SoundEvent register(String name) {
		ResourceLocation id = ResourceLocation.parse(name);
		return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
	}

	private static Holder.Reference<SoundEvent> holder(String name) {
		ResourceLocation id = ResourceLocation.parse(name);
		return Registry.registerForHolder(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
	}
}
