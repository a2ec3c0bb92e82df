// Stand-in for Minecraft 1.21.1: text colours and formats.
package net.minecraft;

/**
 * Holds just three of the game's formatting codes.
 */
public enum ChatFormatting {
	GOLD('6', 0xFFAA00), ITALIC('o', null), RESET('r', null);

	private final char code;
	private final Integer color;

	ChatFormatting(char code, Integer color) {
		this.code = code;
		this.color = color;
	}

	public boolean isEmpty() {
		return color != null;
	}

	public Integer getColor() {
		return color;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
