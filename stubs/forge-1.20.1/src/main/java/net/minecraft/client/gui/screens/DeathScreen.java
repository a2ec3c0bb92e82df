// Stand-in for Minecraft 1.20.1: the "You Died!" screen with its Respawn button.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class DeathScreen extends Screen {
    public DeathScreen(Component causeOfDeath, boolean hardcore) {
        super(Component.m_237115_(hardcore ? "deathScreen.title.hardcore" : "deathScreen.title"));
    }

    @Override
    protected void m_7856_() {
        // Unlike the game, only this button, with a literal label, enabled at once.
        m_142416_(Button.m_253074_(Component.m_237113_("Respawn"), button -> f_96541_.f_91074_.respawn())
                .m_252987_(f_96543_ / 2 - 100, f_96544_ / 4 + 72, 200, 20).m_253136_());
    }
}
