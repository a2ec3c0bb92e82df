// Stand-in for NeoForge 21.1: the launcher; loads the mod as FML does, starts the integrated server and client, runs console commands.
package standin;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.Stream;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.*;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.*;
import net.minecraft.server.level.*;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.EventBus;
import net.neoforged.fml.common.*;
import net.neoforged.fml.event.lifecycle.*;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import standin.mixin.Agent;

public final class Server {
	private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
	private static final Set<String> MOD_IDS = new HashSet<>();
	private static boolean loaded;
	private static Server running;
	private final MinecraftServer server;

	static {
		if (System.getProperty("io.netty.noUnsafe") == null) {
			System.setProperty("io.netty.noUnsafe", "true");
		}
	}

	private Server(MinecraftServer server) {
		this.server = server;
	}

	public static void main(String[] args) throws IOException {
		Server server = start(args);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			line = line.strip();
			if (line.equals("stop") || line.equals("/stop")) {
				break;
			}
			if (line.startsWith("!click ")) {
				server.click(line.substring(7).strip());
			} else if (!line.isEmpty()) {
				server.command(line);
				server.tick(20);
			}
		}
		server.stop();
	}

	public static synchronized Server start(String... names) {
		if (running != null) {
			running.stop();
		}
		loadMod();
		running = new Server(new MinecraftServer());
		for (String name : names) {
			running.join(name);
		}
		return running;
	}

	public ServerPlayer join(String name) {
		UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		ServerPlayer player = new ServerPlayer(server, server.overworld(), new GameProfile(id, name));
		if (Minecraft.getInstance().player == null) {
			Minecraft.getInstance().join(player);
		}
		server.getPlayerList().placeNewPlayer(new Connection(), player);
		return player;
	}

	public int command(String line) {
		CommandSourceStack source = server.createCommandSourceStack();
		if (line.startsWith("@")) {
			int space = line.indexOf(' ');
			String name = line.substring(1, space < 0 ? line.length() : space);
			ServerPlayer player = player(name);
			if (player == null) {
				server.sendSystemMessage(Component.literal("No player was found"));
				return 0;
			}
			source = new CommandSourceStack(player, player.serverLevel(), 0, server, player);
			line = space < 0 ? "" : line.substring(space + 1).strip();
		}
		return server.getCommands().performPrefixedCommand(source, line);
	}

	// The line "!click <label>": the local player clicks the open screen's widget with that text, then one tick.
	public void click(String label) {
		Minecraft mc = Minecraft.getInstance();
		var widget = mc.screen == null ? null : mc.screen.renderables.stream().filter(w -> w.getMessage().getString().equals(label)).findFirst().orElse(null);
		if (widget == null) System.out.println("[input] no widget " + label);
		else mc.screen.mouseClicked(widget.x + 2, widget.y + 2, 0);
		tick(1);
	}

	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			server.tickServer(() -> true);
			Minecraft.getInstance().tick();
		}
	}

	public synchronized void stop() {
		Minecraft.getInstance().leave();
		server.stopServer();
		if (running == this) {
			running = null;
		}
	}

	public ServerPlayer player(String name) {
		return server.getPlayerList().getPlayerByName(name);
	}

	public ServerLevel level() {
		return server.overworld();
	}

	public MinecraftServer server() {
		return server;
	}

	private static synchronized void loadMod() {
		if (loaded) {
			return;
		}
		loaded = true;
		Bootstrap.bootStrap();
		IEventBus bus = new EventBus();
		List<Class<?>> classes = modClasses();
		for (Class<?> type : classes) {
			Mod mod = type.getAnnotation(Mod.class);
			if (mod != null && MOD_IDS.contains(mod.value())) {
				construct(type, bus);
			}
		}
		for (Class<?> type : classes) {
			EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
			if (subscriber != null && (subscriber.modid().isEmpty() || MOD_IDS.contains(subscriber.modid()))
					&& Arrays.asList(subscriber.value()).contains(FMLEnvironment.dist)) {
				(subscriber.bus() == EventBusSubscriber.Bus.MOD ? bus : NeoForge.EVENT_BUS).register(type);
			}
		}
		List<Registry<?>> registries = new ArrayList<>();
		BuiltInRegistries.REGISTRY.forEach(registries::add);
		registries.sort((a, b) -> Integer.compare(rank(a), rank(b)));
		for (Registry<?> registry : registries) {
			bus.post(new RegisterEvent(registry.key(), registry));
		}
		bus.post(new FMLCommonSetupEvent());
		bus.post(new FMLClientSetupEvent());
		bus.post(new RegisterPayloadHandlersEvent());
		Minecraft.getInstance().loadClient(bus);
	}

	private static int rank(Registry<?> registry) {
		Object key = registry.key();
		return key.equals(Registries.BLOCK) ? 0 : key.equals(Registries.ITEM) ? 1 : 2;
	}

	private static void construct(Class<?> type, IEventBus bus) {
		try {
			var constructor = type.getDeclaredConstructor(IEventBus.class);
			constructor.setAccessible(true);
			constructor.newInstance(bus);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Failed to construct mod " + type.getName(), e.getCause() == null ? e : e.getCause());
		}
	}

	private static List<Class<?>> modClasses() {
		List<Class<?>> classes = new ArrayList<>();
		List<String> mixins = Agent.mixinPackages();
		ClassLoader loader = Server.class.getClassLoader();
		try {
			for (URL url : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
				URI uri = url.toURI();
				try (FileSystem jar = uri.getScheme().equals("jar") ? FileSystems.newFileSystem(uri, Map.of()) : null;
						Stream<Path> files = Files.walk(Path.of(uri).getParent().getParent())) {
					boolean modSection = false;
					for (String line : Files.readAllLines(Path.of(uri))) {
						line = line.strip();
						modSection = line.startsWith("[") ? line.equals("[[mods]]") : modSection;
						Matcher matcher = MOD_ID.matcher(line);
						if (modSection && matcher.lookingAt()) {
							MOD_IDS.add(matcher.group(1));
						}
					}
					Path root = Path.of(uri).getParent().getParent();
					for (Path file : files.sorted().toList()) {
						String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
						if (name.endsWith(".class") && !name.endsWith("-info.class") && mixins.stream().noneMatch(p -> name.startsWith(p + "."))) {
							classes.add(Class.forName(name.substring(0, name.length() - 6), false, loader));
						}
					}
				}
			}
		} catch (IOException | URISyntaxException | ClassNotFoundException e) {
			throw new IllegalStateException("Cannot scan the mod's classes", e);
		}
		return classes;
	}
}
