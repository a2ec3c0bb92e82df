// Stand-in for Minecraft 1.20.1: the text renderer; every character is 6 pixels wide.
package net.minecraft.client.gui;

import net.minecraft.network.chat.FormattedText;

public class Font {
    /**
     * Fixed 6 per code point; Minecraft measures each glyph.
     */
    public int m_92895_(String text) { return text.codePointCount(0, text.length()) * 6; }
    public int m_92852_(FormattedText text) { return m_92895_(text.getString()); }
}
