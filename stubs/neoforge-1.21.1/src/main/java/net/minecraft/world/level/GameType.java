// Stand-in for Minecraft 1.21.1: a game mode and the abilities it gives.
package net.minecraft.world.level;

import net.minecraft.world.entity.player.Abilities;

public enum GameType {
	SURVIVAL,
	CREATIVE,
	ADVENTURE,
	SPECTATOR;

	public void updateForGameType(Abilities abilities) {
		abilities.mayfly = this == CREATIVE || this == SPECTATOR;
		abilities.instabuild = this == CREATIVE;
		abilities.invulnerable = this == CREATIVE || this == SPECTATOR;
		abilities.flying = this == SPECTATOR || this == CREATIVE && abilities.flying;
		abilities.mayBuild = this == SURVIVAL || this == CREATIVE;
	}
}
