// Stand-in for Minecraft 1.21.1: the style of a text component.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
	public static final Style EMPTY = new Style(null, null);
	private final TextColor color;
	private final Boolean italic;

	private Style(TextColor color, Boolean italic) {
		this.color = color;
		this.italic = italic;
	}

	public TextColor getColor() {
		return color;
	}

	public Style withColor(TextColor color) {
		return new Style(color, italic);
	}

	/**
	 * ITALIC sets italic and RESET empties the style here; the game's version only clears the
	 * colour for them.
	 */
	public Style withColor(ChatFormatting formatting) {
		return switch (formatting) {
			case ITALIC -> new Style(color, true);
			case RESET -> EMPTY;
			default -> formatting.isEmpty() ? withColor(TextColor.fromLegacyFormat(formatting)) : this;
		};
	}

	public Style withItalic(Boolean italic) {
		return new Style(color, italic);
	}
}
