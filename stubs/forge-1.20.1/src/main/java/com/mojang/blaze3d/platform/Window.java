// Stand-in for Minecraft 1.20.1: the game window (854x480, GUI scale 2).
package com.mojang.blaze3d.platform;

public final class Window {
    /**
     * Fixed sizes; Minecraft reports the live window.
     */
    public int m_85441_() { return 854; }
    public int m_85442_() { return 480; }
    public int m_85445_() { return 427; }
    public int m_85446_() { return 240; }
}
