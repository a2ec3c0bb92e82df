// Stand-in for Minecraft 1.20.1: an RGB text colour.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class TextColor {
    private final int value;

    private TextColor(int value) {
        this.value = value & 0xFFFFFF;
    }

    public static TextColor m_131266_(int rgb) {
        return new TextColor(rgb);
    }

    public static TextColor m_131270_(ChatFormatting formatting) {
        return formatting.m_126661_() ? new TextColor(formatting.m_126665_()) : null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextColor c && c.value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        // Named format colours also print as #RRGGBB; Minecraft prints their names.
        return String.format("#%06X", value);
    }
}
