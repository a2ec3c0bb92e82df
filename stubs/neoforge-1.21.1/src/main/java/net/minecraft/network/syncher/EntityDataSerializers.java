// Stand-in for Minecraft 1.21.1: the synched entity data value kinds.
package net.minecraft.network.syncher;

public class EntityDataSerializers {
	public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>() { };
	public static final EntityDataSerializer<Float> FLOAT = new EntityDataSerializer<>() { };
	public static final EntityDataSerializer<Long> LONG = new EntityDataSerializer<>() { };
}
