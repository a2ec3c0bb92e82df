// Stand-in for Minecraft 1.21.1: the fluid in a block (a source or nothing).
package net.minecraft.world.level.material;

public final class FluidState {
	public static final FluidState EMPTY = new FluidState(true);
	public static final FluidState SOURCE = new FluidState(false);
	private final boolean empty;

	private FluidState(boolean empty) {
		this.empty = empty;
	}

	public boolean isEmpty() { return empty; }
}
