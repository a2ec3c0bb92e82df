// Stand-in for Minecraft 1.21.1: the "You Died!" screen with its Respawn button.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class DeathScreen extends Screen {
	/**
	 * Ignores the cause of death, unlike Minecraft, which displays it.
	 */
	public DeathScreen(Component causeOfDeath, boolean hardcore) {
		super(Component.translatable(hardcore ? "deathScreen.title.hardcore" : "deathScreen.title"));
	}

	@Override
	protected void init() {
		addRenderableWidget(Button.builder(Component.literal("Respawn"), button -> minecraft.player.respawn())
				.bounds(width / 2 - 100, height / 4 + 72, 200, 20).build());
	}
}
