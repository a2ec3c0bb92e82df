// Stand-in for Minecraft 1.20.1: the style of a text component.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style f_131099_ = new Style(null, null);
    private final TextColor color;
    private final Boolean italic;

    private Style(TextColor color, Boolean italic) {
        this.color = color;
        this.italic = italic;
    }

    public TextColor m_131135_() {
        return color;
    }

    public Style m_131148_(TextColor color) {
        return new Style(color, italic);
    }

    public Style m_131140_(ChatFormatting formatting) {
        return switch (formatting) {
            case ITALIC -> new Style(color, true);
            case RESET -> f_131099_;
            // BOLD and other non-colour formats are ignored here; Minecraft sets their flags.
            default -> formatting.m_126661_() ? m_131148_(TextColor.m_131270_(formatting)) : this;
        };
    }

    public Style m_131155_(Boolean italic) {
        return new Style(color, italic);
    }
}
