// Stand-in for Minecraft 1.20.1: the integrated client (local player, level, options, window, screen); frames are recorded, not drawn.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.event.TextureStitchEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import standin.Launcher;

public class Minecraft {
    private static Minecraft instance;
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public HitResult f_91077_;
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    public double mouseX;
    public double mouseY;
    public GuiGraphics lastGui;
    private final Window window = new Window();
    private final TextureManager textureManager = new TextureManager();
    private final ResourceManager resourceManager = new ReloadableResourceManager(PackType.CLIENT_RESOURCES);
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final RenderTarget mainRenderTarget = new RenderTarget(window.m_85441_(), window.m_85442_());
    private final Camera camera = new Camera();
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final ItemRenderer itemRenderer = new ItemRenderer(textureManager);
    private PlayerRenderer playerRenderer;
    private IEventBus modBus;
    private final List<PreparableReloadListener> reloadListeners = new ArrayList<>();
    private ClientPacketListener connection;
    private int renderTick;
    private int jumpTriggerTime;
    private boolean control;
    public boolean shift;

    public static Minecraft m_91087_() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public ClientPacketListener m_91403_() { return connection; }
    public Window m_91268_() { return window; }
    public TextureManager m_91097_() { return textureManager; }
    public ResourceManager m_91098_() { return resourceManager; }
    public RenderBuffers m_91269_() { return renderBuffers; }
    public RenderTarget m_91385_() { return mainRenderTarget; }
    public ItemRenderer m_91291_() { return itemRenderer; }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> rendererFor(T entity) {
        return entity instanceof AbstractClientPlayer ? (EntityRenderer<? super T>) playerRenderer : (EntityRenderer<? super T>) renderers.get(entity.m_6095_());
    }

    public void loadClient(IEventBus modBus) {
        Map<EntityType<?>, EntityRendererProvider<?>> providers = new HashMap<>();
        modBus.post(new EntityRenderersEvent.RegisterRenderers(providers));
        EntityRendererProvider.Context context = new EntityRendererProvider.Context();
        providers.forEach((type, provider) -> renderers.put(type, provider.m_174009_(context)));
        playerRenderer = new PlayerRenderer(context);
        modBus.post(new RegisterClientReloadListenersEvent(reloadListeners));
        this.modBus = modBus;
        m_91391_();
    }

    public void m_91391_() {
        TextureAtlas blocks = new TextureAtlas(TextureAtlas.f_118259_, resourceManager);
        textureManager.m_118495_(TextureAtlas.f_118259_, blocks);
        modBus.post(new TextureStitchEvent.Post(blocks));
        for (PreparableReloadListener listener : reloadListeners) {
            if (listener instanceof ResourceManagerReloadListener simple) simple.m_6213_(resourceManager);
        }
    }

    public void join(ServerPlayer serverPlayer) {
        connection = new ClientPacketListener(this, serverPlayer);
        f_91073_ = new ClientLevel(serverPlayer.m_9236_());
        f_91074_ = new LocalPlayer(this, f_91073_, connection);
        connection.sync();
    }

    public void leave() {
        KeyMapping.releaseAll();
        if (f_91074_ != null) MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(f_91074_));
        if (f_91080_ != null) f_91080_.m_7861_();
        f_91080_ = null;
        f_91077_ = null;
        f_91074_ = null;
        f_91073_ = null;
        connection = null;
    }

    public void m_91152_(Screen screen) {
        // Only the death case picks a screen here; Minecraft also opens the title screen when no
        // level is loaded.
        if (screen == null && f_91074_ != null && f_91074_.m_21224_()) screen = new DeathScreen(null, false);
        Screen old = f_91080_;
        if (screen != null) {
            ScreenEvent.Opening event = new ScreenEvent.Opening(old, screen);
            if (MinecraftForge.EVENT_BUS.post(event)) return;
            screen = event.getNewScreen();
        }
        if (old != null && screen != old) old.m_7861_();
        f_91080_ = screen;
        if (screen != null) {
            KeyMapping.releaseAll();
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
    }

    public void tick() {
        if (connection != null) connection.sync();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91074_ != null) {
            f_91074_.m_8119_();
            f_91077_ = pick();
            if (f_91080_ != null) f_91080_.m_86600_();
            else handleKeybinds();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    // The crosshair: the nearest pickable entity along the look within reach (3 blocks, 6 in creative) before the block looked at;
    // an entity the eye is inside (the other player at the shared spawn) is not seen.
    private HitResult pick() {
        HitResult result = f_91074_.m_19907_(f_91074_.m_7500_() ? 5.0 : 4.5, 1f, false);
        Vec3 eye = new Vec3(f_91074_.m_20185_(), f_91074_.m_20188_(), f_91074_.m_20189_()), look = f_91074_.m_20252_(1f);
        double best = Math.min(f_91074_.m_7500_() ? 6.0 : 3.0, eye.m_82554_(result.m_82450_()));
        double[] o = {eye.f_82479_, eye.f_82480_, eye.f_82481_}, d = {look.f_82479_, look.f_82480_, look.f_82481_};
        for (Entity entity : f_91073_.m_104735_()) {
            AABB box = entity.m_20191_();
            double[] lo = {box.f_82288_, box.f_82289_, box.f_82290_}, hi = {box.f_82291_, box.f_82292_, box.f_82293_};
            double near = 0.0, far = best;
            for (int i = 0; i < 3; i++) {
                double t1 = (lo[i] - o[i]) / d[i], t2 = (hi[i] - o[i]) / d[i];
                near = Math.max(near, Math.min(t1, t2));
                far = Math.min(far, Math.max(t1, t2));
            }
            if (entity != f_91074_ && entity.m_6087_() && near > 0.0 && near <= far) {
                best = near;
                result = new EntityHitResult(entity, eye.m_82549_(look.m_82490_(near)));
            }
        }
        return result;
    }

    private void handleKeybinds() {
        ServerPlayer player = connection.serverPlayer();
        while (f_91066_.f_92092_.m_90859_()) m_91152_(new InventoryScreen(f_91074_));
        boolean jumped = false;
        while (f_91066_.f_92089_.m_90859_()) jumped = true;
        if (jumpTriggerTime > 0) jumpTriggerTime--;
        Abilities abilities = player.m_150110_();
        // Flight is toggled here on a doubled jump click by setting both players' flag directly;
        // Minecraft does it in the local player's movement update and sends the change to the
        // server.
        if (jumped && abilities.f_35936_) {
            if (jumpTriggerTime == 0) jumpTriggerTime = 7;
            else {
                jumpTriggerTime = 0;
                f_91074_.m_150110_().f_35935_ = abilities.f_35935_ = !abilities.f_35935_; // the client flies at once, as in the game
                player.m_6885_();
            }
        }
        BlockHitResult hit = f_91077_ instanceof BlockHitResult block && !f_91073_.m_8055_(block.m_82425_()).m_60795_() ? block : null;
        Entity target = f_91077_ instanceof EntityHitResult entityHit ? entityHit.m_82443_() : null;
        if (f_91074_.m_6117_() && !f_91066_.f_92095_.m_90857_()) {
            f_91074_.m_21253_();
            player.m_21253_();
        }
        // Each click acts once and no arm swing is played; Minecraft also swings the arm and keeps
        // mining a block while the key is held.
        while (f_91066_.f_92096_.m_90859_()) {
            if (target != null) player.m_5706_(target);
            else if (hit != null && !MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(f_91074_, hit.m_82425_(), hit.m_82434_(),
                    PlayerInteractEvent.LeftClickBlock.Action.START))) player.f_8941_.handleBlockBreakAction(hit.m_82425_(), hit.m_82434_());
        }
        // Only the main hand is tried; Minecraft falls through to the off hand when the main hand
        // does nothing.
        while (f_91066_.f_92095_.m_90859_()) {
            if (target != null ? target.m_6096_(player, InteractionHand.MAIN_HAND) == InteractionResult.PASS
                    : hit == null || player.f_8941_.m_7179_(player, player.m_284548_(), player.m_21205_(), InteractionHand.MAIN_HAND, hit) == InteractionResult.PASS) {
                player.f_8941_.m_6261_(player, player.m_284548_(), player.m_21205_(), InteractionHand.MAIN_HAND);
                if (player.m_6117_()) f_91074_.m_6672_(InteractionHand.MAIN_HAND);
            }
        }
        while (f_91066_.f_92094_.m_90859_()) player.m_182294_(control);
        for (int i = 0; i < 9; i++) while (f_91066_.f_92056_[i].m_90859_()) f_91074_.m_150109_().f_35977_ = player.m_150109_().f_35977_ = i;
    }

    public void pressKey(int key, int action) {
        // Only the left Control (341) and left Shift (340) GLFW keys set these flags; Minecraft's
        // modifier checks also accept the right-hand keys.
        if (key == 341) control = action != 0;
        if (key == 340) shift = action != 0;
        InputConstants.Key input = InputConstants.Type.KEYSYM.m_84895_(key);
        if (f_91080_ == null) {
            KeyMapping.m_90837_(input, action != 0);
            if (action == 1) KeyMapping.m_90835_(input);
        } else if (action == 1 && key == 256) {
            f_91080_.m_7379_();
        }
        // Scan code and modifier bits are always 0 here, where Minecraft forwards those GLFW
        // gives.
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key, 0, action, 0));
    }

    public void pressMouse(int button, int action) {
        InputConstants.Key input = InputConstants.Type.MOUSE.m_84895_(button);
        if (f_91080_ == null) {
            KeyMapping.m_90837_(input, action == 1);
            if (action == 1) KeyMapping.m_90835_(input);
        } else if (action == 1) {
            f_91080_.m_6375_(mouseX, mouseY, button);
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Post(button, action, 0));
    }

    public void renderFrame(float partialTick) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START));
        MultiBufferSource.BufferSource buffers = renderBuffers.m_110104_();
        buffers.drawn.clear();
        Launcher.POSTS.clear();
        renderTick++;
        if (f_91073_ != null && f_91074_ != null) renderLevel(partialTick, buffers);
        GuiGraphics graphics = new GuiGraphics(this, buffers);
        // Only the Post GUI event is posted here; Forge also posts RenderGuiEvent.Pre before the
        // overlay is drawn.
        if (f_91074_ != null) MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(window, graphics, partialTick));
        if (f_91080_ != null) f_91080_.m_88315_(graphics, (int) mouseX, (int) mouseY, partialTick);
        lastGui = graphics;
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void renderLevel(float partialTick, MultiBufferSource.BufferSource buffers) {
        camera.setup(f_91074_);
        Vec3 cam = camera.m_90583_();
        // The field of view is fixed at 70 degrees and the far plane at 1024 here; Minecraft takes
        // them from the FOV and render-distance options.
        Matrix4f projection = new Matrix4f().setPerspective((float) Math.toRadians(70.0), (float) window.m_85441_() / window.m_85442_(),
                0.05f, 1024f);
        PoseStack poseStack = new PoseStack();
        poseStack.m_252781_(new Quaternionf().rotationX((float) Math.toRadians(camera.m_90589_())));
        poseStack.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(camera.m_90590_() + 180f)));
        Frustum frustum = new Frustum(poseStack.m_85850_().m_252922_(), projection);
        frustum.m_113002_(cam.f_82479_, cam.f_82480_, cam.f_82481_);
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            if (stage == RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
                for (Entity entity : f_91073_.m_104735_()) {
                    EntityRenderer renderer = rendererFor(entity);
                    if (renderer == null || entity == f_91074_ || !renderer.m_5523_(entity, frustum, cam.f_82479_, cam.f_82480_, cam.f_82481_)) continue;
                    poseStack.m_85836_();
                    // Entities are placed at their current position without interpolation by
                    // partialTick, and lit at full brightness (0xF000F0); Minecraft interpolates
                    // and samples the light at the entity.
                    poseStack.m_85837_(entity.m_20185_() - cam.f_82479_, entity.m_20186_() - cam.f_82480_, entity.m_20189_() - cam.f_82481_);
                    renderer.m_7392_(entity, entity.m_146908_(), partialTick, poseStack, buffers, 0xF000F0);
                    poseStack.m_85849_();
                }
                buffers.m_109911_();
            }
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, poseStack, projection, renderTick, partialTick, camera, frustum));
        }
        // The held item in first person, drawn after the level.
        ItemStack held = f_91074_.m_21205_();
        if (!held.m_41619_()) itemRenderer.m_115143_(held, ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, false, new PoseStack(), buffers, 0xF000F0,
                OverlayTexture.f_118083_, itemRenderer.m_174264_(held, f_91073_, f_91074_, 0));
        buffers.m_109911_();
    }
}
