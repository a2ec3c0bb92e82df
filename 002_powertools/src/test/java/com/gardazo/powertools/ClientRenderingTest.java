/*
 * Client rendering tests that render frames and inspect what was recorded: drawn buffer batches,
 * GUI fills and texts, tooltips and played sounds. They check the forged-item tooltip and flow
 * overlay, the shader-pack glow texture, the altar screen, the altar model and beam with its
 * fallback, and the translucent drawing of an invisible local player. Resource packs are reloaded
 * before each test, and server ticks are what advance the client between checks.
 */
package com.gardazo.powertools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.mojang.blaze3d.vertex.BufferBuilder;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;
import java.util.function.BooleanSupplier;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.EffectInstance;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ClientRenderingTest extends ServerTestBase {
    private Minecraft mc;

    @BeforeEach
    void setUp() {
        mc = Minecraft.getInstance();
        mc.reloadResourcePacks();
    }

    private void forgedShearsInInventory() {
        dev.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.SHEARS));
        server.command("npt Dev give enchant 5");
        server.tick(1);
        mc.setScreen(new InventoryScreen(mc.player));
    }

    private void renderUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10_000;
        // The do-while renders at least one frame, then stops when the condition holds or after 10
        // seconds. It does not assert; callers check the result themselves.
        do mc.renderFrame(0f); while (!done.getAsBoolean() && System.currentTimeMillis() < deadline);
    }

    private List<BufferBuilder.Vertex> batch(String layer) {
        // Takes the first drawn buffer whose render type name contains the text. A missing layer
        // yields an empty list instead of throwing.
        return mc.renderBuffers().bufferSource().drawn.stream().filter(b -> b.type().toString().contains(layer)).findFirst()
                .map(b -> b.vertices()).orElse(List.of());
    }

    private void use(BlockPos pos, ItemStack stack) {
        dev.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // Half a block above the centre is the top face of the clicked block.
        dev.gameMode.useItemOn(dev, server.level(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos).add(0, 0.5, 0), Direction.UP, pos, false));
    }

    private AnnihilationAltarEntity placeAltar() {
        BlockPos ground = new BlockPos(0, -1, 5);
        server.level().setBlock(ground, Blocks.STONE.defaultBlockState(), 3);
        use(ground, new ItemStack(GodModeItems.ANTIMATTER_ANNIHILATION_ALTAR.get()));
        server.tick(2);
        // The altar is found through its client-side collision box 0 and that box's owner
        // position, so this code does not need to know where the core lands.
        for (Entity entity : mc.level.entitiesForRendering()) {
            if (entity instanceof AltarCollisionEntity box && box.boxIndex() == 0) {
                return (AnnihilationAltarEntity) server.level().getBlockEntity(box.ownerPosition());
            }
        }
        // fail always throws; the return only satisfies the compiler.
        return fail("no altar");
    }

    private AbstractWidget openAltar(AnnihilationAltarEntity altar) {
        use(altar.getBlockPos(), ItemStack.EMPTY);
        assertInstanceOf(AltarScreen.class, mc.screen);
        // The first renderable on the altar screen is the start button.
        return mc.screen.renderables.get(0);
    }

    private void press(AbstractWidget button) {
        // Presses 2 pixels inside the button's top-left corner, then releases.
        mc.mouseX = button.x + 2;
        mc.mouseY = button.y + 2;
        mc.pressMouse(0, 1);
        mc.pressMouse(0, 0);
    }

    private AnnihilationAltarEntity arm(AnnihilationAltarEntity altar) {
        AbstractWidget start = openAltar(altar);
        // Loads the dust straight into the block entity. The tick syncs it to the open menu, so
        // the button is active before the press.
        altar.setItem(0, new ItemStack(GodModeItems.CREATE_DUST.get(), 64));
        server.tick(1);
        press(start);
        assertTrue(altar.armed());
        return altar;
    }

    private List<String> texts() {
        return mc.lastGui.texts.stream().map(GuiGraphics.Text::text).toList();
    }

    private Component tooltipLine(int line) {
        var tooltip = mc.lastGui.tooltips.get(0);
        return (Component) tooltip.get(line < 0 ? tooltip.size() + line : line).left().orElseThrow();
    }

    @Test
    void forgedTooltipGlitchesTheNameAndAddsTheGoldBonusLine() {
        forgedShearsInInventory();
        // Over the first hotbar slot of the 176 by 166 inventory screen: that slot sits at x 8, y
        // 142, and 4 pixels are added to land inside it.
        mc.mouseX = (mc.getWindow().getGuiScaledWidth() - 176) / 2 + 8 + 4;
        mc.mouseY = (mc.getWindow().getGuiScaledHeight() - 166) / 2 + 142 + 4;
        String plain = new ItemStack(Items.SHEARS).getHoverName().getString();
        // The name only changes after some frames, so frames are rendered until the first line
        // differs from the plain shears name.
        renderUntil(() -> !tooltipLine(0).getString().equals(plain));
        assertNotEquals(plain, tooltipLine(0).getString());
        Component bonus = tooltipLine(-1);
        // The last tooltip line carries the bonus level 5 granted above and is coloured gold.
        assertEquals("神锻附魔： + 5", bonus.getString());
        assertEquals(TextColor.fromLegacyFormat(ChatFormatting.GOLD), bonus.getStyle().getColor());
    }

    @Test
    void forgedItemDrawnByTheItemRendererGetsTheFlowSpriteOfTheBlockAtlasOnTop() {
        forgedShearsInInventory();
        renderUntil(() -> !batch("forged_flow_translucent").isEmpty());
        List<String> layers = mc.renderBuffers().bufferSource().drawn.stream().map(b -> b.type().toString()).toList();
        int item = layers.indexOf(layers.stream().filter(l -> l.contains("item_entity_translucent_cull")).findFirst().orElseThrow());
        // The flow layer must be drawn at or after the item's own translucent layer, so it lies on
        // top of the item.
        assertTrue(layers.subList(item, layers.size()).stream().anyMatch(l -> l.contains("forged_flow_translucent")), layers.toString());
        List<BufferBuilder.Vertex> flow = batch("forged_flow_translucent");
        // Eight vertices, two quads. Each UV sits on a corner of the flow sprite in the block
        // atlas, and every alpha is above zero.
        assertEquals(8, flow.size());
        TextureAtlasSprite sprite = ((TextureAtlas) mc.getTextureManager().getTexture(TextureAtlas.LOCATION_BLOCKS))
                .getSprite(ResourceLocation.fromNamespaceAndPath("novoldpowertools", "effect/forged_flow"));
        assertEquals("novoldpowertools:effect/forged_flow", sprite.contents().name().toString());
        for (BufferBuilder.Vertex vertex : flow) {
            assertTrue(vertex.u == sprite.getU(0) || vertex.u == sprite.getU(1), "u " + vertex.u);
            assertTrue(vertex.v == sprite.getV(0) || vertex.v == sprite.getV(1), "v " + vertex.v);
            assertTrue(vertex.color >>> 24 > 0);
        }
    }

    @Test
    void glowTextureIsComposedOncePerFrame() {
        // With a shader pack, the forged shears held in the world compose the glow texture as the frame draws them.
        System.setProperty("shaderpack", "test");
        try {
            dev.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.SHEARS));
            server.command("npt Dev give enchant 5");
            long deadline = System.currentTimeMillis() + 10_000;
            // Ticks until the glow texture has been registered, for at most 10 seconds.
            do server.tick(1); while (mc.getTextureManager().getTexture(GodModeForgedGlow.TEXTURE) == null && System.currentTimeMillis() < deadline);
            DynamicTexture texture = (DynamicTexture) mc.getTextureManager().getTexture(GodModeForgedGlow.TEXTURE);
            int uploads = texture.uploads;
            server.tick(2);
            // Two ticks give exactly two uploads, so the texture is composed once per frame and
            // not once per item drawn.
            assertEquals(uploads + 2, texture.uploads);
            assertEquals(0xFF000000, texture.getPixels().getPixelRGBA(0, 0));
        } finally {
            // Cleared in finally so later tests render without the shader-pack property.
            System.clearProperty("shaderpack");
        }
    }

    @Test
    void altarScreenStartsTheChargeOnlyWithSixtyFourDust() {
        AnnihilationAltarEntity altar = placeAltar();
        AbstractWidget start = openAltar(altar);
        mc.renderFrame(0f);
        int left = (mc.getWindow().getGuiScaledWidth() - 176) / 2, top = (mc.getWindow().getGuiScaledHeight() - 176) / 2;
        // The screen's 176 by 176 backdrop fill, centred in the window.
        assertTrue(mc.lastGui.fills.contains(new GuiGraphics.Fill(left, top, left + 176, top + 176, 0xF00D0C18)));
        assertTrue(texts().containsAll(List.of("Start", "Create Dust: 0/64", "Needs 64 Create Dust (0 loaded)")), texts().toString());
        // With no dust loaded, pressing start does nothing.
        press(start);
        assertFalse(altar.armed());

        altar.setItem(0, new ItemStack(GodModeItems.CREATE_DUST.get(), 63));
        server.tick(1);
        // 63 keeps the button inactive, and 64 enables it.
        assertFalse(start.active);
        altar.setItem(0, new ItemStack(GodModeItems.CREATE_DUST.get(), 64));
        server.tick(1);
        assertTrue(start.active);
        assertTrue(texts().containsAll(List.of("Create Dust: 64/64", "Ready: 30 second charge")), texts().toString());
        press(start);
        server.tick(1);
        assertTrue(altar.armed());
        // After starting, the altar is armed and the screen closes.
        assertNull(mc.screen);
    }

    @Test
    void impactLoopsItsSoundAndTheBeamRunsTheShippedRailgunShaders() throws ReflectiveOperationException {
        arm(placeAltar());
        List<Level.PlayedSound> sounds = mc.level.playedSounds;
        // Waits up to 700 ticks for the first impact sound, then five more ticks so the beam is
        // drawn.
        for (int i = 0; i < 700 && sounds.stream().noneMatch(s -> s.sound() == SoundEvents.BEACON_AMBIENT); i++) server.tick(1);
        server.tick(5);
        // No fallback quads are drawn; the shader path is active, and its Beam uniform is above
        // zero.
        assertTrue(batch("debug_quads").isEmpty());
        assertFalse(batch("lightning").isEmpty());
        Field beam = GodModeRailgunRenderer.class.getDeclaredField("beamEffect");
        beam.setAccessible(true);
        assertTrue(((EffectInstance) beam.get(null)).safeGetUniform("Beam").values[0] > 0f);

        server.tick(100);
        List<Level.PlayedSound> impact = sounds.stream().filter(s -> s.sound() == SoundEvents.BEACON_AMBIENT).toList();
        // 100 ticks later there have been five impact sounds, each quieter and higher-pitched than
        // the one before.
        assertEquals(5, impact.size());
        assertTrue(impact.get(0).volume() > impact.get(4).volume() && impact.get(0).pitch() < impact.get(4).pitch());
    }

    @Test
    void beamFallsBackToTheCylinderWhenItsShadersCannotLoad() {
        // Sends a beam directly, with no altar, so only the beam renderer is involved.
        GodModeForgedTntNetwork.sendBeam(server.level(), new Vec3(0.5, 70, 0.5), 0, 72);
        server.tick(5);
        Thread thread = Thread.currentThread();
        ClassLoader loader = thread.getContextClassLoader();
        thread.setContextClassLoader(new ClassLoader(loader) {
            @Override
            public URL getResource(String name) {
                // Hides every resource under a shaders path, so the next reload cannot load the
                // beam shaders.
                return name.contains("/shaders/") ? null : super.getResource(name);
            }
        });
        try {
            mc.reloadResourcePacks();
            mc.renderFrame(0f);
            // The fallback draws 640 cylinder vertices in the debug quad layer.
            assertEquals(640, batch("debug_quads").size());
            assertFalse(batch("lightning").isEmpty());
        } finally {
            thread.setContextClassLoader(loader);
            // Restores the loader and reloads again, so later tests get the shaders back.
            mc.reloadResourcePacks();
        }
    }

    private static float[] span(List<BufferBuilder.Vertex> vertices, int from, int to) {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (BufferBuilder.Vertex vertex : vertices.subList(from, to)) {
            min = Math.min(min, vertex.y);
            max = Math.max(max, vertex.y);
        }
        // Returns the lowest y, the highest y and the height between them.
        return new float[] {min, max, max - min};
    }

    @Test
    void altarRendersTheAnimatedCelestialModelOnceWithRingsAndBeam() {
        AnnihilationAltarEntity altar = placeAltar();
        mc.renderFrame(0f);
        List<BufferBuilder.Vertex> model = batch("celestial_altar.png");
        // 120 vertices in three groups: 0-24 drawn untinted (colour -1 has every channel at 0xFF),
        // 24-96 whose lowest colour byte tracks the charge, and 96-120 the core.
        assertEquals(120, model.size());
        assertTrue(model.subList(0, 24).stream().allMatch(v -> v.color == -1));
        assertTrue(model.subList(24, 96).stream().allMatch(v -> (v.color & 0xFF) < 30));
        float[] idleCore = span(model, 96, 120);
        // The idle core is 0.75 high, and the idle beam tops out below y 12.
        assertEquals(0.75f, idleCore[2], 0.01f);
        assertTrue(span(batch("lightning"), 0, batch("lightning").size())[1] < 12f);

        arm(altar);
        // 595 ticks is just before the 600-tick opening: the ring tint is high, the core has risen
        // over 1.3 and grown taller, and the beam reaches above y 150.
        server.tick(595);
        model = batch("celestial_altar.png");
        assertTrue(model.subList(24, 96).stream().allMatch(v -> (v.color & 0xFF) > 200));
        float[] charged = span(model, 96, 120);
        assertTrue(charged[0] > idleCore[0] + 1.3f && charged[2] > 0.9f, charged[0] + " " + charged[2]);
        assertTrue(span(batch("lightning"), 0, batch("lightning").size())[1] > 150f);

        for (int i = 0; i < 200 && !altar.opening(); i++) server.tick(1);
        server.tick(8);
        // Eight ticks after opening, the core is taller again than when fully charged.
        assertTrue(span(batch("celestial_altar.png"), 96, 120)[2] > charged[2] + 0.05f);
    }

    @Test
    void theInvisibleLocalPlayerIsDrawnEthereal() {
        server.command("npt Dev give invisible");
        server.command("npt Alex give invisible");
        mc.setScreen(new InventoryScreen(mc.player));
        mc.renderFrame(0f);
        // With the local player invisible, the model in the inventory screen is drawn only as 24
        // translucent vertices with alpha below 0x80.
        assertTrue(batch("[entity_cutout_no_cull:").isEmpty());
        assertEquals(24, batch("[entity_translucent:").size());
        assertTrue(batch("[entity_translucent:").stream().allMatch(v -> v.color >>> 24 < 0x80));
        server.command("npt Dev clear invisible");
        mc.renderFrame(0f);
        assertTrue(batch("[entity_translucent:").isEmpty());
        // After the flag is cleared, the same 24 vertices are drawn cut-out and fully opaque.
        assertEquals(24, batch("[entity_cutout_no_cull:").size());
        assertTrue(batch("[entity_cutout_no_cull:").stream().allMatch(v -> v.color >>> 24 == 0xFF));
    }
}
