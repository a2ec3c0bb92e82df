// Stand-in for Minecraft 1.21.1: the outcome of a use or interaction.
package net.minecraft.world;

public enum InteractionResult {
	/**
	 * Vanilla also has SUCCESS_NO_ITEM_USED and CONSUME_PARTIAL.
	 */
	SUCCESS, CONSUME, PASS, FAIL;

	public static InteractionResult sidedSuccess(boolean clientSide) {
		return clientSide ? SUCCESS : CONSUME;
	}
}
