// Stand-in for Minecraft 1.20.1: the integrated server; holds the levels, players, commands and tick counter.
package net.minecraft.server;

import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.google.gson.JsonObject;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootDataManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.server.ServerLifecycleHooks;
import standin.Resources;

public class MinecraftServer implements CommandSource {
    private final RegistryAccess registryAccess = RegistryAccess.m_206165_(BuiltInRegistries.f_257047_);
    private final LootDataManager lootData = new LootDataManager();
    private final Commands commands = new Commands();
    private final RecipeManager recipes = new RecipeManager();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    // The world folder: what the levels and the player list save, kept in memory by the launcher ("!reopen").
    public final Map<Object, Object> world;

    public MinecraftServer(Map<Object, Object> world) {
        this.world = world;
        ServerLifecycleHooks.setCurrentServer(this);
        recipes.loadFromClasspath();
        loadDamageTypes();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.m_82094_()));
        playerList = new PlayerList(this);
        loadLevel(Level.f_46428_);
    }

    private void loadDamageTypes() {
        Registry<DamageType> types = registryAccess.m_255025_(Registries.f_268580_);
        for (Map.Entry<String, URL> file : Resources.scan("data", ".json").entrySet()) {
            String[] parts = file.getKey().split("/", 4);
            if (parts.length < 4 || !parts[2].equals("damage_type")) continue;
            ResourceLocation id = new ResourceLocation(parts[1], parts[3].substring(0, parts[3].length() - 5));
            JsonObject json = Resources.readJson(file.getValue());
            if (!types.m_7804_(id)) {
                Registry.m_122961_(types, id, new DamageType(json.get("message_id").getAsString(), json.get("exhaustion").getAsFloat()));
            }
        }
    }

    public ServerLevel loadLevel(ResourceKey<Level> dimension) {
        ServerLevel level = new ServerLevel(this, dimension);
        levels.put(dimension, level);
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(level));
        return level;
    }

    public void unloadLevel(ResourceKey<Level> dimension) {
        ServerLevel level = levels.remove(dimension);
        if (level != null) {
            level.m_8643_(null, true, false);
            MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(level));
        }
    }

    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    /**
     * Returns a copy, while Minecraft returns the live view of the level map.
     */
    public Iterable<ServerLevel> m_129785_() {
        return new ArrayList<>(levels.values());
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public RecipeManager m_129894_() {
        return recipes;
    }

    public Commands m_129892_() {
        return commands;
    }

    public LootDataManager m_278653_() {
        return lootData;
    }

    public RegistryAccess m_206579_() {
        return registryAccess;
    }

    public CommandSourceStack m_129893_() {
        return new CommandSourceStack(this, m_129783_(), 4, this, null);
    }

    @Override
    public void m_213846_(Component message) {
        System.out.println("[Server] " + message.getString());
    }

    /**
     * No tick counter, autosave or scheduled tasks run here; Minecraft's server tick increments
     * its tick count and does all of these besides ticking levels.
     */
    public void m_5705_(BooleanSupplier hasTimeLeft) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        for (ServerLevel level : m_129785_()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
            level.m_8793_(hasTimeLeft);
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    public void m_7041_() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        for (ServerPlayer player : new ArrayList<>(playerList.m_11314_())) {
            playerList.m_11286_(player);
        }
        for (ResourceKey<Level> dimension : new ArrayList<>(levels.keySet())) {
            unloadLevel(dimension);
        }
        if (ServerLifecycleHooks.getCurrentServer() == this) {
            ServerLifecycleHooks.setCurrentServer(null);
        }
    }
}
