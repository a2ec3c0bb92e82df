/*
 * Draws the altar's animated effects each frame from a few driving values: a tick from the level
 * time modulo 24000 plus the partial tick, the charge progress (forced to 1 while opening), the
 * opening progress, and eased versions of these from smooth. render first hands these to
 * CelestialAltarModel, then writes all further glow geometry as coloured quads into one buffer
 * through three helpers: ringAt for gapped, optionally tilted rings, line for thin crossed quads
 * between two points, and vertex for a single vertex with clamped alpha. Ambient collars, motes
 * and bands always draw; streams, crown rings, helices, fronts, arcs, the beam and the burst and
 * opening effects draw only while the altar is armed or opening.
 */
package com.gardazo.powertools;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

// Mod.EventBusSubscriber wires the renderer registration on the client.
@Mod.EventBusSubscriber(modid = "novoldpowertools", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class AnnihilationAltarRenderer {
    private AnnihilationAltarRenderer() {
    }

    /**
     * Registers AltarCollisionRenderer for the ALTAR_COLLISION entity type during the client
     * renderer registration event.
     */
    @SubscribeEvent
    public static void register(final EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(GodModeBlocks.ALTAR_COLLISION.get(), AltarCollisionRenderer::new);
    }

    public static void render(
            final AnnihilationAltarEntity altar, final float partialTick,
            final PoseStack pose, final MultiBufferSource buffers, final int light
    ) {
        // Without a level there is no time source, so nothing is drawn.
        if (altar.m_58904_() == null) return;

        // Time wraps every 24000 ticks, so every phase below restarts at the wrap; partialTick
        // keeps motion smooth between ticks.
        final float tick = altar.m_58904_().m_46467_() % 24_000 + partialTick;
        final float progress = altar.opening() ? 1.0F : altar.chargeProgress(partialTick);
        final float opening = altar.openingProgress(partialTick);
        // finalBurst is 0 up to progress 0.95 and ramps to 1 at full charge; e.g. progress 0.975
        // gives 0.025/0.05 = 0.5, which smooth leaves at 0.5.
        final float finalBurst = smooth((progress - 0.95F) / 0.05F);
        final float opened = smooth(opening);
        // breath rises from 0 at tick 0 to 1 at tick 40 and back to 0 by tick 80, since the angle
        // makes a full turn every 80 ticks.
        final float breath = 0.5F - 0.5F * Mth.m_14089_(tick * 6.2831855F / 80.0F);
        CelestialAltarModel.INSTANCE.render(
                pose, buffers, light, OverlayTexture.f_118083_, tick / 20.0F,
                progress, opening, altar.opening()
        );

        final VertexConsumer consumer = buffers.m_6299_(RenderType.m_110502_());
        final PoseStack.Pose entry = pose.m_85850_();
        // spin turns once every 300 ticks, plus progress cubed times ten turns, plus three
        // quarters of a turn over the opening; e.g. progress 0.5 adds 0.125 × 10 = 1.25 turns.
        final float spin = tick * 6.2831855F / 300.0F + progress * progress * progress * 6.2831855F * 10.0F
                + opening * 6.2831855F * 0.75F;
        // intensity spans 0.24 at rest with breath 0 up to 0.80 at full charge with breath 1.
        final float intensity = 0.24F + breath * 0.16F + progress * 0.40F;
        // cy climbs from 4.5 to 6.0 as charge completes and to 6.1875 when fully open.
        final float cy = 4.5F + 1.5F * smooth(progress) + 0.1875F * opened;
        // The collars contract near full charge and widen as the mouth opens.
        final float mouth = 1.0F - 0.18F * finalBurst + 0.5F * opened;

        // mouth is 1 at rest, 0.82 at full charge and 1.32 fully open; it scales the two collars
        // at cy, which turn in opposite directions with opposite tilts, while the third ring stays
        // at height 2.06 with radius 2.50.
        ring(consumer, entry, cy, 1.80F * mouth, -spin, 0.018F, intensity, 0.44F, 0, 64);
        ring(consumer, entry, cy, 2.32F * mouth, spin * 0.80F, 0.014F, intensity, -0.56F, 1, 64);
        ring(consumer, entry, 2.06F, 2.50F, spin * 0.30F, 0.024F, intensity * 0.65F, 0.0F, 1, 64);

        // 36 motes are spread by the golden angle; even ones turn with spin and odd ones at -0.7
        // of it, radii step from 1.10 to 3.08 by mote % 7, and each mote is a small horizontal and
        // vertical cross.
        for (int mote = 0; mote < 36; ++mote) {
            final float angle = mote * 2.399963F + spin * (mote % 2 == 0 ? 1.0F : -0.7F);
            final float radius = 1.10F + (mote % 7) * 0.33F;
            final float y = cy + Mth.m_14031_(angle * 0.7F + mote) * (0.40F + (mote % 5) * 0.24F);
            final float x = 0.5F + Mth.m_14089_(angle) * radius;
            final float z = 0.5F + Mth.m_14031_(angle) * radius;
            // The squared term keeps flicker between 0.40 and 1.00 of intensity.
            final float flicker = intensity * (0.40F + 0.60F * Mth.m_14031_(tick * 0.035F + mote) * Mth.m_14031_(tick * 0.035F + mote));
            line(consumer, entry, x - 0.025F, y, z, x + 0.025F, y, z, 0.018F, flicker, mote % 2);
            line(consumer, entry, x, y - 0.045F, z, x, y + 0.045F, z, 0.012F, flicker, mote % 2);
        }

        // Three inner bands sit at cy-0.16, cy and cy+0.16 with radii 0.72, 0.81 and 0.90,
        // alternating spin direction.
        for (int band = 0; band < 3; ++band) {
            final float radius = 0.72F + band * 0.09F;
            ring(consumer, entry,
                    cy + (band - 1) * 0.16F, radius * mouth, spin * (band % 2 == 0 ? 1 : -1),
                    0.025F, intensity * 0.28F, band * 0.25F, band % 2, 48);
        }

        // Everything below is drawn only while the altar is armed or opening.
        if (!altar.armed() && !altar.opening()) return;
        final float pull = 0.15F + 0.85F * smooth(progress);
        // frenzy is 0 below progress 0.7 and reaches 1 at full charge; it gates the arcs further
        // down, while pull sets the helix alpha.
        final float frenzy = smooth((progress - 0.7F) / 0.3F);

        // Stream count is 6 at rest, 11 at progress 0.5 and 16 at full charge.
        for (int stream = 0; stream < 6 + (int) (progress * 10.0F); ++stream) {
            final float interval = 5.0F - 3.0F * progress;
            // seed steps once per interval, reshuffling every stream's angle and elevation; the
            // interval shortens from 5 ticks at rest to 2 at full charge.
            final float seed = (float) Math.floor(tick / interval);
            final float angle = stream * 2.399963F + seed * 0.43F;
            final float elevation = Mth.m_14031_(stream * 3.7F + seed * 0.61F) * 0.75F;
            final float reach = 0.90F + progress * 1.80F;
            // Streams start at radius 0.45 around the centre.
            float ox = 0.5F + Mth.m_14089_(angle) * 0.45F;
            float oy = cy + elevation * 0.45F;
            float oz = 0.5F + Mth.m_14031_(angle) * 0.45F;
            // Seven chained segments, each starting where the previous ended, step out to distance
            // 0.45 + reach (reach 0.90 to 2.70) with a sideways twist of up to 0.14; alpha falls
            // from 0.9 to 0.3 of its base by the last segment.
            for (int lick = 1; lick <= 7; ++lick) {
                final float d = 0.45F + reach * lick / 7.0F;
                final float twist = Mth.m_14031_(seed * 4.1F + stream * 7.3F + lick * 5.7F) * 0.14F;
                final float x = 0.5F + Mth.m_14089_(angle) * d - Mth.m_14031_(angle) * twist;
                final float y = cy + elevation * d + twist;
                final float z = 0.5F + Mth.m_14031_(angle) * d + Mth.m_14089_(angle) * twist;
                line(consumer, entry, ox, oy, oz, x, y, z, 0.007F + 0.004F * progress,
                        (0.30F + 0.60F * progress) * (1.0F - lick / 10.0F), 1);
                ox = x;
                oy = y;
                oz = z;
            }
        }

        // Four small rings at 45°, 135°, 225° and 315°, 1.90 from the centre at height 8.42; their
        // size and alpha follow the model's crown intensity less 0.08, and vertex clamps any
        // negative alpha to 0.
        for (int prong = 0; prong < 4; ++prong) {
            final float angle = 0.7853982F + prong * 1.5707964F;
            final float crownI = CelestialAltarModel.INSTANCE.crownIntensity(progress) - 0.08F;
            ringAt(consumer, entry, 0.5F + Mth.m_14089_(angle) * 1.90F, 8.42F,
                    0.5F + Mth.m_14031_(angle) * 1.90F,
                    0.20F + crownI * 0.09F, spin * (prong % 2 == 0 ? 1 : -1), 0.022F,
                    crownI * 0.85F, 0.0F, 1, 24);
        }

        // Eight helices, each with four strands a quarter of a phase apart.
        for (int helix = 0; helix < 8; ++helix) {
            final float angle = helix * 6.2831855F / 8.0F + spin * 0.20F;
            for (int strand = 0; strand < 4; ++strand) {
                // height is a wrapping 0–1 phase, not a y value: as it runs from 0 to 1 the radius
                // shrinks from 3.65 to 0.45 and the angle turns by up to 2 radians, so strands
                // spiral inward; each segment covers 0.065 of phase, clipped at 1.
                final float height = ((tick * (0.008F + 0.020F * progress) + strand * 0.25F + helix * 0.1F) % 1.0F);
                final float next = Math.min(1.0F, height + 0.065F);
                final float radius = 0.45F + (1.0F - height) * 3.2F;
                final float endRadius = 0.45F + (1.0F - next) * 3.2F;
                final float startAngle = angle + height * 2.0F;
                final float endAngle = angle + next * 2.0F;
                line(consumer, entry, 0.5F + Mth.m_14089_(startAngle) * radius,
                        cy + Mth.m_14031_(angle) * radius * 0.55F, 0.5F + Mth.m_14031_(startAngle) * radius,
                        0.5F + Mth.m_14089_(endAngle) * endRadius,
                        cy + Mth.m_14031_(angle) * endRadius * 0.55F, 0.5F + Mth.m_14031_(endAngle) * endRadius,
                        0.018F, pull * 0.75F, helix % 2);
            }
        }

        for (int front = 0; front < 3; ++front) {
            // Each front cycles about every 111 ticks (1/0.009), offset by thirds; it climbs from
            // 2.15 to 7.75 while its radius shrinks from 2.75 to 1.05 and its alpha, scaled by
            // progress, fades to 0 at the end of the cycle.
            final float shell = (tick * 0.009F + front / 3.0F) % 1.0F;
            ring(consumer, entry, 2.15F + shell * 5.60F, 2.75F - shell * 1.70F,
                    -spin, 0.028F, progress * (1.0F - shell) * 0.55F, 0.0F, front % 2, 64);
        }

        // Four bolts fall in seven steps from points 2.10 out at height 8.80 to the centre at cy;
        // the jitter reseeds every 3 ticks and is zeroed on the last step, so each bolt ends
        // exactly on the centre column.
        if (frenzy > 0.0F) {
            for (int arc = 0; arc < 4; ++arc) {
                final float angle = 0.7853982F + arc * 1.5707964F;
                float ax = 0.5F + Mth.m_14089_(angle) * 2.10F;
                float ay = 8.80F;
                float az = 0.5F + Mth.m_14031_(angle) * 2.10F;
                final float seed = (float) Math.floor(tick / 3.0F);
                for (int step = 1; step <= 7; ++step) {
                    final float t = step / 7.0F;
                    final float bend = Mth.m_14031_(seed * 2.3F + arc * 5 + step * 7) * 0.20F * (step == 7 ? 0 : 1);
                    final float px = Mth.m_14179_(t, 0.5F + Mth.m_14089_(angle) * 2.10F, 0.5F) + bend;
                    final float py = Mth.m_14179_(t, 8.80F, cy);
                    final float pz = Mth.m_14179_(t, 0.5F + Mth.m_14031_(angle) * 2.10F, 0.5F) - bend;
                    line(consumer, entry, ax, ay, az, px, py, pz, 0.020F, frenzy * 0.70F, arc % 2);
                    ax = px;
                    ay = py;
                    az = pz;
                }
            }
        }

        final float charge = smooth(progress);
        // Beam height goes from 160 to 210 with charge, plus 25 when fully open; width and alpha
        // grow likewise, e.g. at full charge before opening the half-width is 0.274 and alpha
        // 0.75.
        final float beamHeight = 160.0F + 50.0F * charge + 25.0F * opened;
        final float widthScale = 0.014F + 0.26F * charge + 0.35F * opened;
        final float intensityScale = 0.10F + 0.65F * charge + 0.25F * opened;
        // Layer 0 is an outer halo 2.6 times wider at 0.24 of the alpha, layer 1 the core; each is
        // 12 stacked slices of two crossed quads, one along x and one along z.
        for (int layer = 0; layer < 2; ++layer) {
            final float radiusScale = widthScale * (layer == 0 ? 2.6F : 1.0F);
            final float alpha = intensityScale * (layer == 0 ? 0.24F : 1.0F);
            for (int stack = 0; stack < 12; ++stack) {
                final float bottom = stack / 12.0F;
                final float top = (stack + 1) / 12.0F;
                for (int face = 0; face < 2; ++face) {
                    final float dx = face == 0 ? radiusScale : 0.0F;
                    final float dz = face == 1 ? radiusScale : 0.0F;
                    // Alpha fades as one minus the squared height fraction: full at the base, 0.75
                    // halfway, 0 at the top.
                    vertex(consumer, entry, 0.5F - dx, cy + beamHeight * bottom,
                            0.5F - dz, 145, 165, 255, alpha * (1.0F - bottom * bottom));
                    vertex(consumer, entry, 0.5F + dx, cy + beamHeight * bottom,
                            0.5F + dz, 145, 165, 255, alpha * (1.0F - bottom * bottom));
                    vertex(consumer, entry, 0.5F + dx, cy + beamHeight * top,
                            0.5F + dz, 145, 165, 255, alpha * (1.0F - top * top));
                    vertex(consumer, entry, 0.5F - dx, cy + beamHeight * top,
                            0.5F - dz, 145, 165, 255, alpha * (1.0F - top * top));
                }
            }
        }

        // The converging burst shows only while still charging; its three rings shrink from radius
        // 2.80 to 0.55 (plus 0.12 per wave) as finalBurst reaches 1.
        if (finalBurst > 0.0F && !altar.opening()) {
            for (int wave = 0; wave < 3; ++wave) {
                ring(consumer, entry, cy,
                        2.80F - 2.25F * finalBurst + wave * 0.12F, spin * (wave % 2 == 0 ? 1 : -1),
                        0.035F, finalBurst * 0.85F, (wave - 1) * 0.5F, 1, 80);
            }
        }

        if (altar.opening()) {
            // Pulses and rays spread from the mouth centre as it opens.
            for (int pulse = 0; pulse < 3; ++pulse) {
                // Pulses expand from 0.60 up to as much as 4.80 and fade to nothing as opened
                // reaches 1.
                final float radius = 0.60F + opened * (3.4F + pulse * 0.4F);
                ring(consumer, entry, cy, radius, spin, 0.10F, (1.0F - opened) * 0.95F,
                        (pulse - 1) * 0.6F, pulse % 2, 80);
            }
            // Sixteen rays run from 30% to 100% of a radius growing from 0.5 to 4.5, their outer
            // ends bent up or down by up to 2 as the mouth opens, fading out at full opening.
            for (int ray = 0; ray < 16; ++ray) {
                final float angle = ray * 6.2831855F / 16.0F;
                final float radius = 0.5F + opened * 4.0F;
                line(consumer, entry, 0.5F + Mth.m_14089_(angle) * radius * 0.3F,
                        cy, 0.5F + Mth.m_14031_(angle) * radius * 0.3F,
                        0.5F + Mth.m_14089_(angle) * radius, cy + Mth.m_14031_(ray * 2.4F) * opened * 2.0F,
                        0.5F + Mth.m_14031_(angle) * radius, 0.025F, (1.0F - opened) * 0.9F, ray % 2);
            }
        }

    }

    /**
     * Clamps to 0..1, then applies the cubic ease 3x² − 2x³; e.g. 0.25 gives 0.15625 and 0.5 stays
     * 0.5.
     */
    private static float smooth(float x) {
        x = Mth.m_14036_(x, 0.0F, 1.0F);
        return x * x * (3.0F - 2.0F * x);
    }

    /**
     * Ring centred on the block's middle column at (0.5, cy, 0.5).
     */
    private static void ring(
            final VertexConsumer consumer, final PoseStack.Pose pose, final float cy, final float radius,
            final float angle, final float width, final float alpha, final float skew, final int hue,
            final int segments
    ) {
        ringAt(consumer, pose, 0.5F, cy, 0.5F, radius, angle, width, alpha, skew, hue, segments);
    }

    /**
     * Package-visible overload with a free centre and a fixed 80 segments.
     */
    static void ring(
            final VertexConsumer consumer, final PoseStack.Pose pose, final float cx,
            final float cy, final float cz, final float radius, final float angle,
            final float width, final float alpha, final float skew, final int hue
    ) {
        ringAt(consumer, pose, cx, cy, cz, radius, angle, width, alpha, skew, hue, 80);
    }

    private static void ringAt(
            final VertexConsumer consumer, final PoseStack.Pose pose, final float cx,
            final float cy, final float cz, final float radius,
            final float angle, final float width, final float alpha, final float skew, final int hue,
            final int segments
    ) {
        for (int segment = 0; segment < segments; ++segment) {
            // Leave two segments out of each quarter as gaps.
            if (segment % (segments / 4) >= segments / 4 - 2) continue;
            final float a = angle + segment * 6.2831855F / segments;
            final float b = angle + (segment + 1) * 6.2831855F / segments;
            // skew tilts the ring by raising or lowering each edge in proportion to the radius; a
            // skew of 0 keeps it flat.
            final float ya = cy + Mth.m_14031_(a) * radius * skew;
            final float yb = cy + Mth.m_14031_(b) * radius * skew;
            // hue 0 gives a cyan-blue tint (85,185,255); any other value gives violet
            // (185,95,255).
            final int r = hue == 0 ? 85 : 185;
            final int g = hue == 0 ? 185 : 95;
            // Each segment is one quad spanning radius − width to radius + width between angles a
            // and b.
            vertex(consumer, pose, cx + Mth.m_14089_(a) * (radius - width), ya,
                    cz + Mth.m_14031_(a) * (radius - width), r, g, 255, alpha);
            vertex(consumer, pose, cx + Mth.m_14089_(a) * (radius + width), ya,
                    cz + Mth.m_14031_(a) * (radius + width), r, g, 255, alpha);
            vertex(consumer, pose, cx + Mth.m_14089_(b) * (radius + width), yb,
                    cz + Mth.m_14031_(b) * (radius + width), r, g, 255, alpha);
            vertex(consumer, pose, cx + Mth.m_14089_(b) * (radius - width), yb,
                    cz + Mth.m_14031_(b) * (radius - width), r, g, 255, alpha);
        }
    }

    private static void line(
            final VertexConsumer consumer, final PoseStack.Pose pose,
            final float x, final float y, final float z, final float x1, final float y1, final float z1, final float width,
            final float alpha, final int hue
    ) {
        // Two flat quads per line, one widened along x and one along z, with the same width at
        // both ends; hue 0 is (130,205,255), any other value (200,110,255).
        for (int face = 0; face < 2; ++face) {
            final float dx = face == 0 ? width : 0.0F;
            final float dz = face == 1 ? width : 0.0F;
            final int r = hue == 0 ? 130 : 200;
            final int g = hue == 0 ? 205 : 110;
            vertex(consumer, pose, x - dx, y, z - dz, r, g, 255, alpha);
            vertex(consumer, pose, x + dx, y, z + dz, r, g, 255, alpha);
            vertex(consumer, pose, x1 + dx, y1, z1 + dz, r, g, 255, alpha);
            vertex(consumer, pose, x1 - dx, y1, z1 - dz, r, g, 255, alpha);
        }
    }

    private static void vertex(final VertexConsumer consumer, final PoseStack.Pose pose,
                               final float x, final float y, final float z, final int r, final int g, final int b, final float alpha) {
        // Alpha is clamped to 0..1 before scaling to 0..255 and truncating, e.g. 0.5 becomes 127;
        // the position goes through the pose matrix.
        consumer.m_252986_(pose.m_252922_(), x, y, z).m_6122_(r, g, b, (int) (Mth.m_14036_(alpha, 0.0F, 1.0F) * 255)).m_5752_();
    }
}
