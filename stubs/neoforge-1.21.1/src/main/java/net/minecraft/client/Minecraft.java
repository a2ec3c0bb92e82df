// Stand-in for Minecraft 1.21.1: the integrated client (local player, level, options, window, screen); frames are recorded, not drawn.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.*;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.*;
import net.minecraft.client.gui.*;
import net.minecraft.client.gui.screens.*;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.*;
import net.minecraft.client.player.*;
import net.minecraft.client.renderer.*;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.*;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.*;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.*;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.*;
import net.neoforged.neoforge.client.event.*;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.bus.api.IEventBus;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class Minecraft {
	private static Minecraft instance;
	public LocalPlayer player;
	public ClientLevel level;
	public Screen screen;
	public HitResult hitResult;
	public final Options options = new Options();
	public final Font font = new Font();
	public double mouseX;
	public double mouseY;
	public GuiGraphics lastGui;
	private final Window window = new Window();
	private final TextureManager textureManager = new TextureManager();
	private final ResourceManager resourceManager = new ReloadableResourceManager(PackType.CLIENT_RESOURCES);
	private final RenderBuffers renderBuffers = new RenderBuffers();
	private final RenderTarget mainRenderTarget = new RenderTarget(window.getWidth(), window.getHeight());
	private final Camera camera = new Camera();
	private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
	private final ItemRenderer itemRenderer = new ItemRenderer(textureManager);
	private PlayerRenderer playerRenderer;
	private IEventBus modBus;
	private final List<PreparableReloadListener> reloadListeners = new ArrayList<>();
	private ClientPacketListener connection;
	private int jumpTriggerTime;

	public static Minecraft getInstance() {
		if (instance == null) instance = new Minecraft();
		return instance;
	}

	public ClientPacketListener getConnection() { return connection; }
	public Window getWindow() { return window; }
	public TextureManager getTextureManager() { return textureManager; }
	public ResourceManager getResourceManager() { return resourceManager; }
	public RenderBuffers renderBuffers() { return renderBuffers; }
	public RenderTarget getMainRenderTarget() { return mainRenderTarget; }
	public ItemRenderer getItemRenderer() { return itemRenderer; }

	@SuppressWarnings("unchecked")
	public <T extends Entity> EntityRenderer<? super T> rendererFor(T entity) {
		return entity instanceof AbstractClientPlayer ? (EntityRenderer<? super T>) playerRenderer : (EntityRenderer<? super T>) renderers.get(entity.getType());
	}

	public void loadClient(IEventBus modBus) {
		Map<EntityType<?>, EntityRendererProvider<?>> providers = new HashMap<>();
		modBus.post(new EntityRenderersEvent.RegisterRenderers(providers));
		EntityRendererProvider.Context context = new EntityRendererProvider.Context();
		providers.forEach((type, provider) -> renderers.put(type, provider.create(context)));
		playerRenderer = new PlayerRenderer(context);
		modBus.post(new RegisterClientReloadListenersEvent(reloadListeners));
		modBus.post(new RegisterMenuScreensEvent());
		modBus.post(new RegisterRenderBuffersEvent(renderBuffers.fixedBuffers));
		this.modBus = modBus;
		reloadResourcePacks();
	}

	public void reloadResourcePacks() {
		TextureAtlas blocks = new TextureAtlas(TextureAtlas.LOCATION_BLOCKS, resourceManager);
		textureManager.register(TextureAtlas.LOCATION_BLOCKS, blocks);
		modBus.post(new TextureAtlasStitchedEvent(blocks));
		for (PreparableReloadListener listener : reloadListeners) {
			if (listener instanceof ResourceManagerReloadListener simple) simple.onResourceManagerReload(resourceManager);
		}
	}

	public void join(ServerPlayer serverPlayer) {
		connection = new ClientPacketListener(this, serverPlayer);
		level = new ClientLevel(serverPlayer.level());
		net.minecraft.world.item.CreativeModeTabs.tryRebuildTabContents(level.enabledFeatures(), false, level.registryAccess());
		player = new LocalPlayer(this, level, connection);
		connection.sync();
	}

	public void leave() {
		KeyMapping.releaseAll();
		if (player != null) NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(player));
		if (this.screen != null) this.screen.removed();
		this.screen = null;
		hitResult = null;
		player = null;
		level = null;
		connection = null;
	}

	public void setScreen(Screen screen) {
		// A null screen stays null here even with no level, whereas the game opens the title
		// screen in that case.
		if (screen == null && player != null && player.isDeadOrDying()) screen = new DeathScreen(null, false);
		Screen old = this.screen;
		if (screen != null) {
			ScreenEvent.Opening event = new ScreenEvent.Opening(old, screen);
			if (NeoForge.EVENT_BUS.post(event)) return;
			screen = event.getNewScreen();
		}
		if (old != null && screen != old) old.removed();
		this.screen = screen;
		if (screen != null) {
			KeyMapping.releaseAll();
			screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
		}
	}

	public void tick() {
		if (connection != null) connection.sync();
		NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
		if (player != null) {
			player.tick();
			hitResult = player.pick(player.isCreative() ? 5.0 : 4.5, 1f, false);
			pickEntity();
			if (this.screen != null) this.screen.tick();
			else handleKeybinds();
		}
		NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
	}

	// The crosshair takes the nearest pickable entity along the look within reach (3, 6 in creative), before the block looked at;
	// one the eye is inside (a player joined at the same spot) is looked through.
	private void pickEntity() {
		Vec3 eye = new Vec3(player.getX(), player.getEyeY(), player.getZ()), look = player.getViewVector(1f);
		double reach = player.isCreative() ? 6.0 : 3.0;
		if (hitResult instanceof BlockHitResult hit && !level.getBlockState(hit.getBlockPos()).isAir()) reach = Math.min(reach, eye.distanceTo(hit.getLocation()));
		Iterable<Entity> entities = level.entitiesForRendering();
		// Sampling every 0.05 blocks can step past a box thinner than that along the look, whereas
		// the game clips the ray against each box.
		for (double t = 0.0; t <= reach; t += 0.05) {
			Vec3 at = eye.add(look.scale(t));
			for (Entity entity : entities) {
				AABB box = entity.getBoundingBox();
				if (entity != player && entity.isPickable() && box.intersects(at.x, at.y, at.z, at.x, at.y, at.z) && !box.intersects(eye.x, eye.y, eye.z, eye.x, eye.y, eye.z)) {
					hitResult = new EntityHitResult(entity);
					return;
				}
			}
		}
	}

	private void handleKeybinds() {
		ServerPlayer player = connection.serverPlayer();
		while (options.keyInventory.consumeClick()) setScreen(new InventoryScreen(this.player));
		boolean jumped = false;
		while (options.keyJump.consumeClick()) jumped = true;
		if (jumpTriggerTime > 0) jumpTriggerTime--;
		Abilities abilities = player.getAbilities();
		if (jumped && abilities.mayfly) {
			if (jumpTriggerTime == 0) jumpTriggerTime = 7;
			else {
				jumpTriggerTime = 0;
				this.player.getAbilities().flying = abilities.flying = !abilities.flying; // the client flies at once, as in the game
				player.onUpdateAbilities();
			}
		}
		BlockHitResult hit = hitResult instanceof BlockHitResult block && !level.getBlockState(block.getBlockPos()).isAir() ? block : null;
		Entity target = hitResult instanceof EntityHitResult entity ? entity.getEntity() : null;
		for (int i = 0; i < 9; i++) while (options.keyHotbarSlots[i].consumeClick()) this.player.getInventory().selected = player.getInventory().selected = i;
		while (options.keyDrop.consumeClick()) if (!player.isSpectator()) player.drop(Screen.hasControlDown());
		if (player.isUsingItem() && !options.keyUse.isDown()) player.releaseUsingItem();
		while (options.keyAttack.consumeClick()) {
			if (hit != null && !NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(this.player, hit.getBlockPos(), hit.getDirection(),
					PlayerInteractEvent.LeftClickBlock.Action.START))) player.gameMode.handleBlockBreakAction(hit.getBlockPos(), hit.getDirection());
			else if (target != null) player.attack(target);
		}
		// Only the main hand is tried here; the game also tries the off hand when the main hand
		// does nothing.
		while (options.keyUse.consumeClick()) {
			if ((target == null || target.interact(player, InteractionHand.MAIN_HAND) == InteractionResult.PASS)
					&& (hit == null || player.gameMode.useItemOn(player, player.serverLevel(), player.getMainHandItem(), InteractionHand.MAIN_HAND, hit) == InteractionResult.PASS))
				player.gameMode.useItem(player, player.serverLevel(), player.getMainHandItem(), InteractionHand.MAIN_HAND);
		}
	}

	public void pressKey(int key, int action) {
		if (action == 0) InputConstants.HELD.remove(key);
		else InputConstants.HELD.add(key);
		if (this.screen == null) press(InputConstants.Type.KEYSYM.getOrCreate(key), action);
		else if (action == 1 && key == 256) this.screen.onClose();
		NeoForge.EVENT_BUS.post(new InputEvent.Key(key, 0, action, 0));
	}

	public void pressMouse(int button, int action) {
		if (this.screen == null) press(InputConstants.Type.MOUSE.getOrCreate(button), action);
		else if (action == 1) this.screen.mouseClicked(mouseX, mouseY, button);
		NeoForge.EVENT_BUS.post(new InputEvent.MouseButton.Post(button, action, 0));
	}

	private static void press(InputConstants.Key input, int action) {
		KeyMapping.set(input, action != 0);
		if (action == 1) KeyMapping.click(input);
	}

	public void renderFrame(float partialTick) {
		standin.Launcher.POSTS.clear();
		NeoForge.EVENT_BUS.post(new RenderFrameEvent.Pre());
		MultiBufferSource.BufferSource buffers = renderBuffers.bufferSource();
		buffers.drawn.clear();
		if (level != null && player != null) renderLevel(partialTick, buffers);
		GuiGraphics graphics = new GuiGraphics(this, buffers);
		if (player != null) NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(window, graphics, partialTick));
		if (this.screen != null) this.screen.render(graphics, (int) mouseX, (int) mouseY, partialTick);
		lastGui = graphics;
		NeoForge.EVENT_BUS.post(new RenderFrameEvent.Post());
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private void renderLevel(float partialTick, MultiBufferSource.BufferSource buffers) {
		// The camera takes the current eye position with no partial-tick interpolation, unlike the
		// game.
		camera.setup(player);
		Vec3 cam = camera.getPosition();
		// The field of view and far plane are fixed here rather than taken from the options and
		// render distance.
		Matrix4f projection = new Matrix4f().setPerspective((float) Math.toRadians(70.0), (float) window.getWidth() / window.getHeight(),
				0.05f, 1024f);
		PoseStack poseStack = new PoseStack();
		poseStack.mulPose(new Quaternionf().rotationX((float) Math.toRadians(camera.getXRot())));
		poseStack.mulPose(new Quaternionf().rotationY((float) Math.toRadians(camera.getYRot() + 180f)));
		Frustum frustum = new Frustum(poseStack.last().pose(), projection);
		frustum.prepare(cam.x, cam.y, cam.z);
		for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
			if (stage == RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
				for (Entity entity : level.entitiesForRendering()) {
					EntityRenderer renderer = rendererFor(entity);
					if (renderer == null || entity == player || !renderer.shouldRender(entity, frustum, cam.x, cam.y, cam.z)) continue;
					poseStack.pushPose();
					poseStack.translate(entity.getX() - cam.x, entity.getY() - cam.y, entity.getZ() - cam.z);
					// Every entity gets full brightness here, whereas the game looks up the light
					// at its position.
					renderer.render(entity, entity.getYRot(), partialTick, poseStack, buffers, 0xF000F0);
					poseStack.popPose();
				}
				buffers.endBatch();
			}
			NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack(), poseStack.last().pose(), projection, running -> partialTick, camera));
		}
		// The local player's main-hand item, in first person, after the level.
		ItemStack held = player.getMainHandItem();
		// The game draws the held item through its hand renderer with the arm's pose, whereas here
		// it gets an identity pose.
		if (!held.isEmpty()) itemRenderer.render(held, ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, false, new PoseStack(), buffers, 0xF000F0,
				OverlayTexture.NO_OVERLAY, itemRenderer.getModel(held, level, player, player.getId()));
		buffers.endBatch();
	}
}
