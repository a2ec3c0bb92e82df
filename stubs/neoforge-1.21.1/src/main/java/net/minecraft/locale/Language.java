// Stand-in for Minecraft 1.21.1: the en_us translations read from the classpath's lang files.
package net.minecraft.locale;

import com.google.gson.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.jar.*;
import java.util.stream.Stream;

public class Language {
	private static Language instance;
	private final Map<String, String> table = new HashMap<>();

	public static synchronized Language getInstance() {
		if (instance == null) {
			instance = new Language();
			for (Map.Entry<String, URL> e : scan("assets", "/lang/en_us.json").entrySet()) {
				for (Map.Entry<String, JsonElement> t : readJson(e.getValue()).entrySet()) {
					instance.table.put(t.getKey(), t.getValue().getAsString());
				}
			}
		}
		return instance;
	}

	public String getOrDefault(String key) {
		return table.getOrDefault(key, key);
	}

	public static JsonObject readJson(URL url) {
		try (InputStream in = url.openStream()) {
			return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (Exception e) {
			throw new IllegalStateException("Cannot read " + url, e);
		}
	}

	public static Map<String, URL> scan(String root, String suffix) {
		Map<String, URL> found = new TreeMap<>();
		try {
			Enumeration<URL> roots = Language.class.getClassLoader().getResources(root);
			while (roots.hasMoreElements()) {
				URL url = roots.nextElement();
				if ("file".equals(url.getProtocol())) {
					Path base = Paths.get(url.toURI());
					try (Stream<Path> files = Files.walk(base)) {
						for (Path file : (Iterable<Path>) files::iterator) {
							String name = root + "/" + base.relativize(file).toString().replace('\\', '/');
							if (Files.isRegularFile(file) && name.endsWith(suffix)) {
								found.putIfAbsent(name, file.toUri().toURL());
							}
						}
					}
				} else if ("jar".equals(url.getProtocol())) {
					JarURLConnection connection = (JarURLConnection) url.openConnection();
					JarFile jar = connection.getJarFile();
					for (JarEntry entry : (Iterable<JarEntry>) jar.stream()::iterator) {
						String name = entry.getName();
						if (name.startsWith(root + "/") && name.endsWith(suffix) && !entry.isDirectory()) {
							found.putIfAbsent(name, new URL("jar:" + connection.getJarFileURL() + "!/" + name));
						}
					}
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("Cannot scan the classpath for " + root, e);
		}
		return found;
	}
}
