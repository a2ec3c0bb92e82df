// Stand-in for Minecraft 1.21.1: a player's abilities (invulnerable, flying, may fly, instabuild, may build).
package net.minecraft.world.entity.player;

public class Abilities {
	public boolean invulnerable;
	public boolean flying;
	public boolean mayfly;
	public boolean instabuild;
	public boolean mayBuild = true;
}
