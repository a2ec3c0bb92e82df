// Stand-in for Minecraft 1.21.1: read access to a level's blocks.
package net.minecraft.world.level;

/**
 * Declares nothing beyond BlockGetter, unlike Minecraft's LevelReader, which adds biome and height
 * queries.
 */
public interface LevelReader extends BlockGetter {
}
