// Stand-in for Forge 47: the launcher; loads the mod as FML does, starts the integrated server and client, runs console commands and the local player's input.
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.RegisterEvent;
import standin.mixin.Agent;

import static standin.Launcher.hex;
import static standin.Launcher.modClasses;
import static standin.Launcher.print;

public final class Server implements Launcher.Console {
    private static final Pattern TEXTURE = Pattern.compile("texture\\[([^\\]]+)");
    private static final Set<String> MOD_IDS = new HashSet<>();
    private static boolean loaded;
    private static Server running;
    private MinecraftServer server;

    static {
        if (System.getProperty("io.netty.noUnsafe") == null) {
            System.setProperty("io.netty.noUnsafe", "true");
        }
    }

    private Server(MinecraftServer server) {
        this.server = server;
    }

    public static void main(String[] args) throws IOException {
        Launcher.run(start(args));
    }

    public static synchronized Server start(String... names) {
        if (running != null) {
            running.stop();
        }
        loadMod();
        running = new Server(new MinecraftServer(new HashMap<>()));
        for (String name : names) {
            running.join(name);
        }
        return running;
    }

    public ServerPlayer join(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), new GameProfile(id, name));
        if (Minecraft.m_91087_().f_91074_ == null) {
            Minecraft.m_91087_().join(player);
        }
        // The ServerPlayer goes straight onto the player list with no network login before it,
        // unlike the game, where a player is placed only after logging in.
        server.m_6846_().m_11261_(new Connection(), player);
        return player;
    }

    public int command(String line) {
        CommandSourceStack source = server.m_129893_();
        if (line.startsWith("@")) {
            int space = line.indexOf(' ');
            String name = line.substring(1, space < 0 ? line.length() : space);
            ServerPlayer player = player(name);
            if (player == null) {
                server.m_213846_(Component.m_237113_("No player was found"));
                return 0;
            }
            // Every op gets level 4 here, while vanilla uses the level stored in that player's ops
            // entry; anyone who is not an op gets 0 in both.
            source = new CommandSourceStack(player, player.m_284548_(), server.m_6846_().ops.contains(player.m_20148_()) ? 4 : 0, server, player);
            line = space < 0 ? "" : line.substring(space + 1).strip();
        }
        return server.m_129892_().m_230957_(source, line);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            long started = System.nanoTime();
            server.m_5705_(() -> true);
            Minecraft.m_91087_().tick();
            Minecraft.m_91087_().renderFrame(0f);
            Launcher.pace(started);
        }
    }

    // The local player's input lines (README, "Start"): keys, aim, mouse, screen, and what the last frame drew.
    public void input(String... words) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null && !words[0].equals("join")) {
            System.out.println("[input] no local player");
            return;
        }
        try {
            switch (words[0]) {
                case "press" -> {
                    for (int i = 1; i < words.length; i++) {
                        key(mc, words[i], 1);
                        key(mc, words[i], 0);
                    }
                    tick(1);
                }
                case "hold" -> {
                    int ticks = Integer.parseInt(words[2]);
                    key(mc, words[1], 1);
                    tick(ticks);
                    key(mc, words[1], 0);
                }
                case "wait" -> tick(Integer.parseInt(words[1]));
                case "look" -> {
                    ServerPlayer p = mc.m_91403_().serverPlayer();
                    double dx = Integer.parseInt(words[1]) + 0.5 - p.m_20185_(), dy = Integer.parseInt(words[2]) + 0.5 - p.m_20188_();
                    double dz = Integer.parseInt(words[3]) + 0.5 - p.m_20189_();
                    p.m_7678_(p.m_20185_(), p.m_20186_(), p.m_20189_(), (float) Math.toDegrees(Math.atan2(-dx, dz)),
                            (float) Math.toDegrees(-Math.atan2(dy, Math.hypot(dx, dz))));
                    tick(1);
                }
                case "mouse" -> {
                    mc.mouseX = Integer.parseInt(words[1]);
                    mc.mouseY = Integer.parseInt(words[2]);
                    tick(1);
                }
                case "click" -> {
                    boolean shift = words.length > 1 && words[1].equals("shift");
                    if (words.length > (shift ? 2 : 1)) {
                        String label = String.join(" ", Arrays.asList(words).subList(shift ? 2 : 1, words.length));
                        AbstractWidget widget = mc.f_91080_ == null ? null : mc.f_91080_.renderables.stream()
                                .filter(w -> w.m_6035_().getString().equals(label)).findFirst().orElse(null);
                        if (widget == null) throw new IllegalArgumentException("no widget " + label);
                        mc.mouseX = widget.f_93620_ + 2;
                        mc.mouseY = widget.f_93621_ + 2;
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
                    // Singleplayer's "Save and Quit", then the same world opened again: a fresh server and level, the same players.
                    ServerPlayer local = mc.m_91403_().serverPlayer();
                    List<String> names = server.m_6846_().m_11314_().stream().sorted(Comparator.comparing(p -> p != local))
                            .map(p -> p.m_36316_().getName()).toList();
                    mc.leave();
                    server.m_7041_();
                    server = new MinecraftServer(server.world);
                    names.forEach(this::join);
                    tick(1);
                }
                // A player joins again as at the start (the local player if the client has none).
                case "join" -> {
                    if (player(words[1]) != null) throw new IllegalArgumentException("already in the game");
                    join(words[1]);
                    tick(1);
                }
                default -> throw new IllegalArgumentException(words[0]);
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            System.out.println("[input] cannot do " + String.join(" ", words) + ": " + e.getMessage());
        } finally {
            if (String.join(" ", words).contains("ctrl+")) mc.pressKey(341, 0);
        }
    }

    private static void key(Minecraft mc, String name, int action) {
        if (name.startsWith("ctrl+")) {
            if (action == 1) mc.pressKey(341, 1); // left Control, released after the line's ticks
            name = name.substring(5);
        }
        for (KeyMapping mapping : mc.f_91066_.f_92059_) {
            InputConstants.Key key = mapping.getKey();
            if (!mapping.m_90860_().equals("key." + name)) continue;
            if (key.m_84868_() == InputConstants.Type.MOUSE) mc.pressMouse(key.m_84873_(), action);
            else mc.pressKey(key.m_84873_(), action);
            return;
        }
        throw new IllegalArgumentException("no key mapping " + name);
    }

    private static void frame(Minecraft mc) {
        LocalPlayer p = mc.f_91074_;
        String target = "nothing";
        if (mc.f_91077_ instanceof EntityHitResult hit) target = BuiltInRegistries.f_256780_.m_7981_(hit.m_82443_().m_6095_()).toString();
        else if (mc.f_91077_ instanceof BlockHitResult hit && !mc.f_91073_.m_8055_(hit.m_82425_()).m_60795_()) {
            BlockPos pos = hit.m_82425_();
            target = BuiltInRegistries.f_256975_.m_7981_(mc.f_91073_.m_8055_(pos).m_60734_()) + " " + pos.m_123341_() + " "
                    + pos.m_123342_() + " " + pos.m_123343_();
            for (Level.BreakProgress crack : mc.f_91073_.breakProgress.values()) if (crack.pos().equals(pos)) target += " crack " + crack.progress();
        }
        print("view %.2f %.2f %.2f yaw %.0f pitch %.0f level %d%s health %.1f food %d air %d, target %s", p.m_20185_(), p.m_20186_(), p.m_20189_(),
                p.m_146908_() + 0.0, p.m_146909_() + 0.0, p.f_36078_, (p.m_150110_().f_35935_ ? " flying" : "") + (p.f_19794_ ? " noclip" : ""),
                p.m_21223_(), p.m_36324_().m_38702_(), p.m_20146_(), target);
        Map<String, Integer> entities = new TreeMap<>();
        for (Entity entity : mc.f_91073_.m_104735_()) entities.merge(BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_()).toString(), 1, Integer::sum);
        print("entities %s", entities.toString().replaceAll("[{}]", ""));
        if (mc.f_91080_ != null) print("screen \"%s\"", mc.f_91080_.m_96636_().getString());
        GuiGraphics gui = mc.lastGui == null ? new GuiGraphics(mc, mc.m_91269_().m_110104_()) : mc.lastGui;
        for (var text : gui.texts) print("text \"%s\" %d,%d %s", text.text(), text.x(), text.y(), hex(text.color()));
        for (var fill : gui.fills) print("fill %d,%d %d,%d %s", fill.x1(), fill.y1(), fill.x2(), fill.y2(), hex(fill.color()));
        for (var item : gui.items) {
            print("item %s x%d %d,%d", BuiltInRegistries.f_257033_.m_7981_(item.stack().m_41720_()), item.stack().m_41613_(), item.x(), item.y());
        }
        for (var tooltip : gui.tooltips) {
            print("tooltip %s", String.join(" | ", tooltip.stream().map(e -> e.left().map(FormattedText::getString).orElse("")).toList()));
        }
        Map<String, Integer> vertices = new LinkedHashMap<>();
        for (var batch : mc.m_91269_().m_110104_().drawn) {
            String type = batch.type().toString();
            Matcher texture = TEXTURE.matcher(type);
            type = type.substring(type.indexOf('[') + 1, type.indexOf(':')) + (texture.find() ? " " + texture.group(1) : "");
            vertices.merge(type, batch.vertices().size(), Integer::sum);
        }
        vertices.forEach((type, count) -> print("vertices %d %s", count, type));
        Launcher.printSoundsAndPosts();
    }

    public synchronized void stop() {
        Minecraft.m_91087_().leave();
        server.m_7041_();
        if (running == this) {
            running = null;
        }
    }

    public ServerPlayer player(String name) {
        return server.m_6846_().m_11255_(name);
    }

    public ServerLevel level() {
        return server.m_129783_();
    }

    public MinecraftServer server() {
        return server;
    }

    private static synchronized void loadMod() {
        if (loaded) {
            return;
        }
        loaded = true;
        Bootstrap.m_135870_();
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        List<Class<?>> classes = modClasses("META-INF/mods.toml", Agent.mixinPackages(), MOD_IDS);
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && MOD_IDS.contains(mod.value())) {
                construct(type);
            }
        }
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && (subscriber.modid().isEmpty() || MOD_IDS.contains(subscriber.modid()))
                    && Arrays.asList(subscriber.value()).contains(FMLEnvironment.dist)) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? bus : MinecraftForge.EVENT_BUS).register(type);
            }
        }
        List<Registry<?>> registries = new ArrayList<>();
        BuiltInRegistries.f_257047_.forEach(registries::add);
        registries.sort((a, b) -> Integer.compare(rank(a), rank(b)));
        for (Registry<?> registry : registries) {
            bus.post(new RegisterEvent(registry.m_123023_(), registry));
        }
        // Both setup events are posted one after the other on the calling thread, and enqueueWork
        // runs its task at once; FML dispatches them to mods in parallel and runs enqueued work
        // later on the main thread.
        bus.post(new FMLCommonSetupEvent());
        bus.post(new FMLClientSetupEvent());
        Minecraft.m_91087_().loadClient(bus);
    }

    private static int rank(Registry<?> registry) {
        Object key = registry.m_123023_();
        return key.equals(Registries.f_256747_) ? 0 : key.equals(Registries.f_256913_) ? 1 : 2;
    }

    private static void construct(Class<?> type) {
        try {
            var constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct mod " + type.getName(), e.getCause() == null ? e : e.getCause());
        }
    }
}
