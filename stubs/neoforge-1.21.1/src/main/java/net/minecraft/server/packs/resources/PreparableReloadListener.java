// Stand-in for Minecraft 1.21.1: something reloaded with the resources.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
}
