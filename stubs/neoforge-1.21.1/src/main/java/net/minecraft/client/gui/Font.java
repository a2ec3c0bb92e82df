// Stand-in for Minecraft 1.21.1: the text renderer; every character is 6 pixels wide.
package net.minecraft.client.gui;

import net.minecraft.network.chat.FormattedText;

public class Font {
	public int width(String text) { return text.codePointCount(0, text.length()) * 6; }
	public int width(FormattedText text) { return width(text.getString()); }
}
