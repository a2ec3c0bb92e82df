// Stand-in for Minecraft 1.21.1: the integrated server; holds the levels, players, commands and tick counter.
package net.minecraft.server;

import java.net.URL;
import java.util.*;
import java.util.function.BooleanSupplier;

import com.google.gson.JsonObject;
import net.minecraft.commands.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.*;
import net.minecraft.server.level.*;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import standin.Resources;

public class MinecraftServer implements CommandSource {
	private final RegistryAccess registryAccess = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
	private final ReloadableServerRegistries.Holder lootData = new ReloadableServerRegistries.Holder();
	private final Commands commands = new Commands();
	private final RecipeManager recipes = new RecipeManager();
	private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
	private final PlayerList playerList;
	private final CompoundTag folder;

	public MinecraftServer(CompoundTag folder) {
		this.folder = folder;
		ServerLifecycleHooks.setCurrentServer(this);
		recipes.loadFromClasspath();
		loadDamageTypes();
		NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
		playerList = new PlayerList(this);
		loadLevel(Level.OVERWORLD);
	}

	/**
	 * Damage types come from classpath JSON under data/<namespace>/damage_type, keeping only
	 * message_id and exhaustion; the game's also hold scaling, effects and a death message type.
	 */
	private void loadDamageTypes() {
		Registry<DamageType> types = registryAccess.lookupOrThrow(Registries.DAMAGE_TYPE);
		for (Map.Entry<String, URL> file : Resources.scan("data", ".json").entrySet()) {
			String[] parts = file.getKey().split("/", 4);
			if (parts.length < 4 || !parts[2].equals("damage_type")) continue;
			ResourceLocation id = ResourceLocation.fromNamespaceAndPath(parts[1], parts[3].substring(0, parts[3].length() - 5));
			JsonObject json = Resources.readJson(file.getValue());
			if (!types.containsKey(id)) {
				Registry.register(types, id, new DamageType(json.get("message_id").getAsString(), json.get("exhaustion").getAsFloat()));
			}
		}
	}

	public ServerLevel loadLevel(ResourceKey<Level> dimension) {
		ServerLevel level = new ServerLevel(this, dimension);
		levels.put(dimension, level);
		NeoForge.EVENT_BUS.post(new LevelEvent.Load(level));
		return level;
	}

	public void unloadLevel(ResourceKey<Level> dimension) {
		ServerLevel level = levels.remove(dimension);
		if (level != null) {
			level.save(null, true, false);
			NeoForge.EVENT_BUS.post(new LevelEvent.Unload(level));
		}
	}

	// A part of the world folder, which the launcher keeps: what this server saves, a server opened on it later reads.
	public CompoundTag folder(String name) {
		if (!folder.contains(name)) folder.put(name, new CompoundTag());
		return folder.getCompound(name);
	}

	public ServerLevel overworld() {
		return levels.get(Level.OVERWORLD);
	}

	public Iterable<ServerLevel> getAllLevels() {
		return new ArrayList<>(levels.values());
	}

	public PlayerList getPlayerList() {
		return playerList;
	}

	public RecipeManager getRecipeManager() {
		return recipes;
	}

	public Commands getCommands() {
		return commands;
	}

	public ReloadableServerRegistries.Holder reloadableRegistries() {
		return lootData;
	}

	public RegistryAccess registryAccess() {
		return registryAccess;
	}

	public CommandSourceStack createCommandSourceStack() {
		return new CommandSourceStack(this, overworld(), 4, this, null);
	}

	@Override
	public void sendSystemMessage(Component message) {
		// Printed to standard output with a [Server] prefix; the game writes it to its log.
		System.out.println("[Server] " + message.getString());
	}

	/**
	 * No tick counter or autosave here; the game's tickServer also counts ticks and saves on a
	 * timer.
	 */
	public void tickServer(BooleanSupplier hasTimeLeft) {
		NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre());
		for (ServerLevel level : getAllLevels()) {
			level.tick(hasTimeLeft);
		}
		NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
	}

	public void stopServer() {
		NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
		for (ServerPlayer player : new ArrayList<>(playerList.getPlayers())) {
			playerList.remove(player);
		}
		for (ResourceKey<Level> dimension : new ArrayList<>(levels.keySet())) {
			unloadLevel(dimension);
		}
		if (ServerLifecycleHooks.getCurrentServer() == this) {
			ServerLifecycleHooks.setCurrentServer(null);
		}
	}
}
