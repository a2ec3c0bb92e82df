// Stand-in for Minecraft 1.21.1: the kind of path a mob asks a block about.
package net.minecraft.world.level.pathfinder;

public enum PathComputationType { }
