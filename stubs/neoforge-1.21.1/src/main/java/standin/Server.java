// Stand-in for NeoForge 21.1: the launcher; loads the mod as FML does, starts the integrated server and client, runs console commands and the local player's input.
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.*;
import java.util.stream.Stream;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.*;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.*;
import net.minecraft.server.*;
import net.minecraft.server.level.*;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.*;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.EventBus;
import net.neoforged.fml.common.*;
import net.neoforged.fml.event.lifecycle.*;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import standin.mixin.Agent;

import static standin.Launcher.*;

public final class Server implements Launcher.Console {
	private static final Pattern TEXTURE = Pattern.compile("texture\\[([^\\]]+)");
	private static final Set<String> MOD_IDS = new HashSet<>();
	private static boolean loaded;
	private static Server running;
	private final CompoundTag folder = new CompoundTag(); // the world folder, in memory: written as the server stops, read by the next one
	private MinecraftServer server = new MinecraftServer(folder);

	static {
		if (System.getProperty("io.netty.noUnsafe") == null) {
			System.setProperty("io.netty.noUnsafe", "true");
		}
	}

	public static void main(String[] args) throws IOException {
		Launcher.run(start(args));
	}

	public static synchronized Server start(String... names) {
		if (running != null) {
			running.stop();
		}
		loadMod();
		running = new Server();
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
			source = new CommandSourceStack(player, player.serverLevel(), server.folder("ops").getBoolean(player.getUUID().toString()) ? 4 : 0, server, player);
			line = space < 0 ? "" : line.substring(space + 1).strip();
		}
		return server.getCommands().performPrefixedCommand(source, line);
	}

	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			long started = System.nanoTime();
			server.tickServer(() -> true);
			Minecraft.getInstance().tick();
			Minecraft.getInstance().renderFrame(0f);
			Launcher.pace(started);
		}
	}

	// The local player's input lines (README, "Start"): keys, aim, mouse, screen, and what the last frame drew.
	public void input(String... w) {
		Minecraft mc = Minecraft.getInstance();
		boolean ctrl = Arrays.stream(w).anyMatch(word -> word.startsWith("ctrl+")); // left Control held through the line
		if (ctrl) mc.pressKey(341, 1);
		try {
			if (w[0].equals("join")) {
				if (player(w[1]) != null) throw new IllegalArgumentException(w[1] + " is already in the game");
				join(w[1]);
				tick(1);
				return;
			}
			if (mc.player == null) throw new IllegalArgumentException("no local player");
			switch (w[0]) {
				case "press" -> {
					for (int i = 1; i < w.length; i++) key(mc, w[i], 1, 0);
					tick(1);
				}
				case "hold" -> {
					int ticks = Integer.parseInt(w[2]);
					key(mc, w[1], 1);
					tick(ticks);
					key(mc, w[1], 0);
				}
				case "wait" -> tick(Integer.parseInt(w[1]));
				case "look" -> {
					ServerPlayer p = mc.getConnection().serverPlayer();
					double dx = Integer.parseInt(w[1]) + 0.5 - p.getX(), dy = Integer.parseInt(w[2]) + 0.5 - p.getEyeY(), dz = Integer.parseInt(w[3]) + 0.5 - p.getZ();
					p.moveTo(p.getX(), p.getY(), p.getZ(), (float) Math.toDegrees(Math.atan2(-dx, dz)), (float) Math.toDegrees(-Math.atan2(dy, Math.hypot(dx, dz))));
					tick(1);
				}
				case "mouse" -> {
					mc.mouseX = Integer.parseInt(w[1]);
					mc.mouseY = Integer.parseInt(w[2]);
					tick(1);
				}
				case "click" -> {
					boolean shift = w.length > 1 && w[1].equals("shift");
					String label = String.join(" ", Arrays.copyOfRange(w, shift ? 2 : 1, w.length));
					if (!label.isEmpty()) {
						var widget = Stream.ofNullable(mc.screen).flatMap(s -> s.renderables.stream()).filter(b -> b.getMessage().getString().equals(label))
								.findFirst().orElseThrow(() -> new IllegalArgumentException("no widget " + label));
						mc.mouseX = widget.x + 2;
						mc.mouseY = widget.y + 2;
					}
					if (shift) mc.pressKey(340, 1);
					mc.pressMouse(0, 1);
					mc.pressMouse(0, 0);
					if (shift) mc.pressKey(340, 0);
					tick(1);
				}
				case "close" -> {
					mc.pressKey(256, 1);
					mc.pressKey(256, 0);
					tick(1);
				}
				case "frame" -> frame(mc);
				case "reopen" -> {
					// Singleplayer's "Save and Quit", then the same world opened again; the same players join, the local player first.
					List<String> names = Stream.concat(Stream.of(mc.player), server.getPlayerList().getPlayers().stream()).map(p -> p.getGameProfile().getName()).distinct().toList();
					mc.leave();
					server.stopServer();
					server = new MinecraftServer(folder);
					names.forEach(this::join);
					tick(1);
				}
				default -> throw new IllegalArgumentException(w[0]);
			}
		} catch (IllegalArgumentException | IndexOutOfBoundsException e) {
			System.out.println("[input] cannot do " + String.join(" ", w) + ": " + e.getMessage());
		} finally {
			if (ctrl) mc.pressKey(341, 0);
		}
	}

	private static void key(Minecraft mc, String name, int... actions) {
		KeyMapping mapping = Arrays.stream(mc.options.keyMappings).filter(k -> k.getName().equals("key." + name.substring(name.indexOf('+') + 1))).findFirst()
				.orElseThrow(() -> new IllegalArgumentException("no key mapping " + name));
		InputConstants.Key key = mapping.getKey();
		for (int action : actions) {
			if (key.getType() == InputConstants.Type.MOUSE) mc.pressMouse(key.getValue(), action);
			else mc.pressKey(key.getValue(), action);
		}
	}

	private static void frame(Minecraft mc) {
		var p = mc.player;
		String target = "nothing";
		if (mc.hitResult instanceof BlockHitResult hit && !mc.level.getBlockState(hit.getBlockPos()).isAir()) {
			BlockPos pos = hit.getBlockPos();
			target = BuiltInRegistries.BLOCK.getKey(mc.level.getBlockState(pos).getBlock()) + " " + pos.getX() + " " + pos.getY() + " " + pos.getZ();
			for (var crack : mc.level.breakProgress.values()) if (crack.pos().equals(pos)) target += " crack " + crack.progress();
		} else if (mc.hitResult instanceof EntityHitResult hit) target = BuiltInRegistries.ENTITY_TYPE.getKey(hit.getEntity().getType()).toString();
		print("view %.2f %.2f %.2f yaw %.0f pitch %.0f level %d%s health %.1f food %d air %d, target %s", p.getX(), p.getY(), p.getZ(), p.getYRot() + 0.0, p.getXRot() + 0.0,
				p.experienceLevel, (p.getAbilities().flying ? " flying" : "") + (p.noPhysics ? " noclip" : ""), p.getHealth(), p.getFoodData().getFoodLevel(), p.getAirSupply(), target);
		Map<String, Integer> counts = new TreeMap<>();
		for (Entity entity : mc.level.entitiesForRendering()) counts.merge(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString(), 1, Integer::sum);
		print("entities %s", counts.toString().replaceAll("[{}]", ""));
		if (mc.screen != null) print("screen \"%s\"", mc.screen.getTitle().getString());
		var gui = mc.lastGui;
		if (gui == null) return;
		for (var text : gui.texts) print("text \"%s\" %d,%d %s", text.text(), text.x(), text.y(), hex(text.color()));
		for (var fill : gui.fills) print("fill %d,%d %d,%d %s", fill.x1(), fill.y1(), fill.x2(), fill.y2(), hex(fill.color()));
		for (var item : gui.items) print("item %s x%d %d,%d", BuiltInRegistries.ITEM.getKey(item.stack().getItem()), item.stack().getCount(), item.x(), item.y());
		for (var tooltip : gui.tooltips) print("tooltip %s", String.join(" | ", tooltip.stream().map(e -> e.left().map(FormattedText::getString).orElse("")).toList()));
		Map<String, Integer> vertices = new LinkedHashMap<>();
		for (var batch : mc.renderBuffers().bufferSource().drawn) {
			String type = batch.type().toString();
			Matcher texture = TEXTURE.matcher(type);
			vertices.merge(type.substring(type.indexOf('[') + 1, type.indexOf(':')) + (texture.find() ? " " + texture.group(1) : ""), batch.vertices().size(), Integer::sum);
		}
		vertices.forEach((type, count) -> print("vertices %d %s", count, type));
		printSoundsAndPosts();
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
		List<Class<?>> classes = modClasses("META-INF/neoforge.mods.toml", Agent.mixinPackages(), MOD_IDS);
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

	/**
	 * Only a constructor taking exactly an IEventBus is looked up here; FML also builds mods whose
	 * constructors take other arguments, such as a ModContainer or none at all.
	 */
	private static void construct(Class<?> type, IEventBus bus) {
		try {
			var constructor = type.getDeclaredConstructor(IEventBus.class);
			constructor.setAccessible(true);
			constructor.newInstance(bus);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Failed to construct mod " + type.getName(), e.getCause() == null ? e : e.getCause());
		}
	}
}
