// Stand-in for Minecraft 1.21.1: one resource file.
package net.minecraft.server.packs.resources;

import java.io.*;
import java.net.URL;

public class Resource {
	private final URL url;

	public Resource(URL url) {
		this.url = url;
	}

	public InputStream open() throws IOException {
		return url.openStream();
	}
}
