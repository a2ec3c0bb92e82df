// Stand-in for Minecraft 1.21.1: the resource manager over the classpath (assets/<ns>/<path> or data/<ns>/<path>).
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;

public class ReloadableResourceManager implements ResourceManager {
	private final PackType type;

	public ReloadableResourceManager(PackType type) {
		this.type = type;
	}

	@Override
	public Optional<Resource> getResource(ResourceLocation location) {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		URL url = (loader != null ? loader : ReloadableResourceManager.class.getClassLoader())
				.getResource(type.getDirectory() + "/" + location.getNamespace() + "/" + location.getPath());
		return Optional.ofNullable(url).map(Resource::new);
	}
}
