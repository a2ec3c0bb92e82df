// Stand-in for Minecraft 1.21.1: how far the current frame is into the game tick.
package net.minecraft.client;

public interface DeltaTracker {
	float getGameTimeDeltaPartialTick(boolean runsNormally);
}
