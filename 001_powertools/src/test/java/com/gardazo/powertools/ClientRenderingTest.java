package com.gardazo.powertools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.datafixers.util.Either;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.TextColor;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientRenderingTest extends ServerTestBase {
    private Minecraft mc;

    @BeforeEach
    void setUp() {
        mc = Minecraft.m_91087_();
        mc.m_91391_();
    }

    private ItemStack forgedShears() {
        dev.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42574_));
        server.command("npt Dev give enchant 5");
        server.tick(1);
        return dev.m_21205_();
    }

    private static void awaitPhase(long from, long to) throws InterruptedException {
        while (Math.floorMod(System.currentTimeMillis(), 3000L) < from || Math.floorMod(System.currentTimeMillis(), 3000L) > to) {
            Thread.sleep(20);
        }
    }

    private List<MultiBufferSource.BufferSource.Batch> drawn() {
        return mc.m_91269_().m_110104_().drawn;
    }

    private List<BufferBuilder.Vertex> batch(String layer) {
        return drawn().stream().filter(b -> b.type().toString().contains(layer)).findFirst().map(b -> b.vertices()).orElse(List.of());
    }

    private void use(BlockPos pos, ItemStack stack) {
        dev.m_21008_(InteractionHand.MAIN_HAND, stack);
        dev.f_8941_.m_7179_(dev, server.level(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos).m_82520_(0, 0.5, 0), Direction.UP, pos, false));
    }

    private AnnihilationAltarEntity placeAltar() {
        BlockPos ground = new BlockPos(0, -1, 5);
        server.level().m_7731_(ground, Blocks.f_50069_.m_49966_(), 3);
        use(ground, new ItemStack(GodModeItems.ANTIMATTER_ANNIHILATION_ALTAR.get()));
        server.tick(2);
        for (Entity entity : mc.f_91073_.m_104735_()) {
            if (entity instanceof AltarCollisionEntity box && box.boxIndex() == 0) {
                return (AnnihilationAltarEntity) server.level().m_7702_(box.ownerPosition());
            }
        }
        return fail("no altar");
    }

    private AbstractWidget openAltar(AnnihilationAltarEntity altar) {
        use(altar.m_58899_(), ItemStack.f_41583_);
        assertInstanceOf(AltarScreen.class, mc.f_91080_);
        return mc.f_91080_.renderables.get(0);
    }

    private static void press(Minecraft mc, AbstractWidget button) {
        mc.mouseX = button.f_93620_ + 2;
        mc.mouseY = button.f_93621_ + 2;
        mc.pressMouse(0, 1);
        mc.pressMouse(0, 0);
    }

    private AnnihilationAltarEntity arm(AnnihilationAltarEntity altar) {
        AbstractWidget start = openAltar(altar);
        altar.m_6836_(0, new ItemStack(GodModeItems.CREATE_DUST.get(), 64));
        server.tick(1);
        press(mc, start);
        assertTrue(altar.armed());
        return altar;
    }

    private List<String> texts() {
        return mc.lastGui.texts.stream().map(GuiGraphics.Text::text).toList();
    }

    @Test
    void forgedTooltipGlitchesTheNameAndAddsTheGoldBonusLine() throws InterruptedException {
        forgedShears();
        mc.m_91152_(new InventoryScreen(mc.f_91074_));
        mc.mouseX = (mc.m_91268_().m_85445_() - 176) / 2 + 8 + 4;
        mc.mouseY = (mc.m_91268_().m_85446_() - 166) / 2 + 142 + 4;
        awaitPhase(700, 1600);
        mc.renderFrame(0f);
        List<Either<FormattedText, TooltipComponent>> tooltip = mc.lastGui.tooltips.get(0);
        Component name = (Component) tooltip.get(0).left().orElseThrow();
        assertNotEquals(new ItemStack(Items.f_42574_).m_41786_().getString(), name.getString());
        Component bonus = (Component) tooltip.get(tooltip.size() - 1).left().orElseThrow();
        assertEquals("神锻附魔： + 5", bonus.getString());
        assertEquals(TextColor.m_131270_(ChatFormatting.GOLD), bonus.m_7383_().m_131135_());
    }

    @Test
    void forgedItemIsRedrawnWithTheFlowSpriteOfTheBlockAtlas() throws InterruptedException {
        ItemStack stack = forgedShears();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        assertSame(buffers, GodModeForgedVisuals.wrap(buffers, false, true));
        awaitPhase(700, 2900);
        buffers.drawn.clear();
        // What the item renderer mixin does around ItemRenderer.render and renderQuadList.
        MultiBufferSource wrapped = GodModeForgedVisuals.wrap(buffers, GodModeForged.isForged(stack), true);
        VertexConsumer consumer = wrapped.m_6299_(RenderType.m_110467_(TextureAtlas.f_118259_));
        for (BakedQuad quad : mc.m_91291_().m_174264_(stack, null, null, 0).m_213637_(null, null, null)) {
            GodModeForgedVisuals.submitQuad(consumer, new PoseStack().m_85850_(), quad, 1f, 1f, 1f, 1f, 0xF000F0, OverlayTexture.f_118083_, true);
        }
        GodModeForgedVisuals.finish(wrapped);
        buffers.m_109911_();

        assertEquals(2, drawn().size());
        assertTrue(drawn().get(0).type().toString().contains("item_entity_translucent_cull"));
        List<BufferBuilder.Vertex> flow = batch("forged_flow_translucent");
        assertSame(flow, drawn().get(1).vertices());
        assertEquals(8, flow.size());
        TextureAtlasSprite sprite = ((TextureAtlas) mc.m_91097_().m_118506_(TextureAtlas.f_118259_))
                .m_118316_(new net.minecraft.resources.ResourceLocation("novoldpowertools", "effect/forged_flow"));
        assertEquals("novoldpowertools:effect/forged_flow", sprite.m_245424_().m_246162_().toString());
        for (BufferBuilder.Vertex vertex : flow) {
            assertTrue(vertex.u == sprite.m_118367_(0) || vertex.u == sprite.m_118367_(16), "u " + vertex.u);
            assertTrue(vertex.v == sprite.m_118393_(0) || vertex.v == sprite.m_118393_(16), "v " + vertex.v);
            assertTrue(vertex.color >>> 24 > 0);
        }
    }

    @Test
    void glowTextureIsComposedOncePerFrame() {
        mc.renderFrame(0f);
        assertTrue(GodModeForgedGlow.prepare(4000));
        DynamicTexture texture = (DynamicTexture) mc.m_91097_().m_118506_(GodModeForgedGlow.TEXTURE);
        int uploads = texture.uploads;
        assertTrue(GodModeForgedGlow.prepare(4050));
        assertEquals(uploads, texture.uploads);
        mc.renderFrame(0f);
        assertTrue(GodModeForgedGlow.prepare(4050));
        assertEquals(uploads + 1, texture.uploads);
        assertEquals(0xFF000000, texture.m_117991_().m_84985_(0, 0));
    }

    @Test
    void altarScreenStartsTheChargeOnlyWithSixtyFourDust() {
        AnnihilationAltarEntity altar = placeAltar();
        AbstractWidget start = openAltar(altar);
        mc.renderFrame(0f);
        int left = (mc.m_91268_().m_85445_() - 176) / 2, top = (mc.m_91268_().m_85446_() - 176) / 2;
        assertTrue(mc.lastGui.fills.contains(new GuiGraphics.Fill(left, top, left + 176, top + 176, 0xF00D0C18)));
        assertTrue(texts().containsAll(List.of("Start", "Create Dust: 0/64", "Needs 64 Create Dust (0 loaded)")), texts().toString());
        press(mc, start);
        assertFalse(altar.armed());

        altar.m_6836_(0, new ItemStack(GodModeItems.CREATE_DUST.get(), 63));
        server.tick(1);
        assertFalse(start.f_93623_);
        altar.m_6836_(0, new ItemStack(GodModeItems.CREATE_DUST.get(), 64));
        server.tick(1);
        mc.renderFrame(0f);
        assertTrue(start.f_93623_);
        assertTrue(texts().containsAll(List.of("Create Dust: 64/64", "Ready: 30 second charge")), texts().toString());
        press(mc, start);
        server.tick(1);
        assertTrue(altar.armed());
        assertNull(mc.f_91080_);
    }

    @Test
    void impactLoopsItsSoundAndTheBeamFallsBackToTheCylinder() {
        arm(placeAltar());
        List<net.minecraft.world.level.Level.PlayedSound> sounds = mc.f_91073_.playedSounds;
        for (int i = 0; i < 700 && sounds.stream().noneMatch(s -> s.sound() == SoundEvents.f_11737_); i++) server.tick(1);
        server.tick(5);
        mc.renderFrame(0f);
        assertEquals(640, batch("debug_quads").size());
        assertFalse(batch("lightning").isEmpty());

        server.tick(100);
        List<net.minecraft.world.level.Level.PlayedSound> impact = sounds.stream().filter(s -> s.sound() == SoundEvents.f_11737_).toList();
        assertEquals(5, impact.size());
        assertTrue(impact.get(0).volume() > impact.get(4).volume() && impact.get(0).pitch() < impact.get(4).pitch());
    }

    @Test
    void beamUsesTheRailgunPostChainOnceItsShadersLoad(@TempDir Path pack) throws Exception {
        GodModeForgedTntNetwork.sendBeam(server.level(), new Vec3(0.5, 70, 0.5), 0, 72);
        server.tick(5);
        mc.renderFrame(0f);
        assertFalse(batch("debug_quads").isEmpty());

        Path shaders = Files.createDirectories(pack.resolve("assets/novoldpowertools/shaders/program"));
        for (String program : List.of("railgun", "railgun_blur", "railgun_composite")) Files.writeString(shaders.resolve(program + ".json"), "{}");
        Files.createDirectories(pack.resolve("assets/novoldpowertools/shaders/post"));
        Files.writeString(pack.resolve("assets/novoldpowertools/shaders/post/railgun.json"),
                "{\"targets\": [\"beam\", \"saved_depth\", \"blur_h\", \"blur_v\"]}");
        Thread thread = Thread.currentThread();
        ClassLoader loader = thread.getContextClassLoader();
        try (URLClassLoader withPack = new URLClassLoader(new java.net.URL[] {pack.toUri().toURL()}, loader)) {
            thread.setContextClassLoader(withPack);
            mc.m_91391_();
            mc.renderFrame(0f);
            assertTrue(batch("debug_quads").isEmpty());
            assertFalse(batch("lightning").isEmpty());
        } finally {
            thread.setContextClassLoader(loader);
            mc.m_91391_();
        }
    }

    private static float[] span(List<BufferBuilder.Vertex> vertices, int from, int to) {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (BufferBuilder.Vertex vertex : vertices.subList(from, to)) {
            min = Math.min(min, vertex.y);
            max = Math.max(max, vertex.y);
        }
        return new float[] {min, max, max - min};
    }

    @Test
    void altarRendersTheAnimatedCelestialModelOnceWithRingsAndBeam() {
        AnnihilationAltarEntity altar = placeAltar();
        mc.renderFrame(0f);
        List<BufferBuilder.Vertex> model = batch("celestial_altar.png");
        assertEquals(120, model.size());
        assertTrue(model.subList(0, 24).stream().allMatch(v -> v.color == -1));
        assertTrue(model.subList(24, 96).stream().allMatch(v -> (v.color & 0xFF) < 30));
        float[] idleCore = span(model, 96, 120);
        assertEquals(0.75f, idleCore[2], 0.01f);
        assertTrue(span(batch("lightning"), 0, batch("lightning").size())[1] < 12f);

        arm(altar);
        server.tick(595);
        mc.renderFrame(0f);
        model = batch("celestial_altar.png");
        assertTrue(model.subList(24, 96).stream().allMatch(v -> (v.color & 0xFF) > 200));
        float[] charged = span(model, 96, 120);
        assertTrue(charged[0] > idleCore[0] + 1.3f && charged[2] > 0.9f, charged[0] + " " + charged[2]);
        assertTrue(span(batch("lightning"), 0, batch("lightning").size())[1] > 150f);

        while (!altar.opening()) server.tick(1);
        server.tick(8);
        mc.renderFrame(0f);
        assertTrue(span(batch("celestial_altar.png"), 96, 120)[2] > charged[2] + 0.05f);
    }

    @Test
    void onlyTheInvisibleLocalPlayerIsDrawnEthereal() {
        server.command("npt Dev give invisible");
        server.command("npt Alex give invisible");
        assertTrue(GodModeInvisibilityClient.isInvisible(mc.f_91074_));
        assertFalse(GodModeInvisibilityClient.isInvisible(server.player("Alex")));
        server.command("npt Dev clear invisible");
        assertFalse(GodModeInvisibilityClient.isInvisible(mc.f_91074_));
    }
}
