// Stand-in for Minecraft 1.21.1: an RGB text colour.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class TextColor {
	private final int value;

	private TextColor(int value) {
		this.value = value & 0xFFFFFF;
	}

	public static TextColor fromRgb(int rgb) {
		return new TextColor(rgb);
	}

	public static TextColor fromLegacyFormat(ChatFormatting formatting) {
		return formatting.isEmpty() ? new TextColor(formatting.getColor()) : null;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof TextColor c && c.value == value;
	}

	@Override
	public int hashCode() {
		return value;
	}

	/**
	 * Named colours print as #RRGGBB here; the game prints their name.
	 */
	@Override
	public String toString() {
		return String.format("#%06X", value);
	}
}
