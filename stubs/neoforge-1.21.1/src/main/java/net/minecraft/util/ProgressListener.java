// Stand-in for Minecraft 1.21.1: receives progress messages of a long task (saving).
package net.minecraft.util;

/**
 * Declares none of the vanilla progress methods.
 */
public interface ProgressListener {
}
