// Stand-in for Minecraft 1.21.1: a listener reloaded with the resource manager.
package net.minecraft.server.packs.resources;

public interface ResourceManagerReloadListener extends PreparableReloadListener {
	void onResourceManagerReload(ResourceManager manager);
}
