/*
 * Draws the altar's animated effect on the client. render first hands the model to
 * CelestialAltarModel, then appends additive quads to the lightning buffer for rings, sparks,
 * arcs, spiral streaks, rising rings, bolts, a light column and bursts. Every effect is computed
 * fresh from three inputs (wrapped game time t, charge p and opening o), so nothing is stored
 * between frames. Shapes are built by ring and line, which both feed vertex. Positions are
 * block-local and centered on x = z = 0.5. The register handler separately binds the altar's
 * collision entity type to its renderer.
 */
package com.gardazo.powertools;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * Subscribed on the mod bus and only on the client, so register runs during client renderer
 * registration.
 */
@EventBusSubscriber(modid = "novoldpowertools", value = Dist.CLIENT,
        bus = EventBusSubscriber.Bus.MOD)
public final class AnnihilationAltarRenderer {

    private AnnihilationAltarRenderer() {
    }

    @SubscribeEvent
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        // Pairs the ALTAR_COLLISION entity type with the AltarCollisionRenderer constructor
        // reference, which serves as the renderer factory.
        event.registerEntityRenderer(
                GodModeBlocks.ALTAR_COLLISION.get(), AltarCollisionRenderer::new);
    }

    /**
     * Without a level there is no game time, so nothing is drawn, not even the model.
     */
    public static void render(AnnihilationAltarEntity altar, float partialTick,
            PoseStack poses, MultiBufferSource buffers, int light) {
        if (altar.getLevel() == null) {
            return;
        }

        // Wrapping at 24000 keeps the float small enough to hold fractional ticks. Since 24000 is
        // a multiple of both 80 and 300, the breath cycle and the time-driven part of spin stay
        // continuous across the wrap.
        float t = (altar.getLevel().getGameTime() % 24000L) + partialTick;
        // While opening, charge is pinned at 1, so every charge-driven effect stays at full
        // strength during the opening animation.
        float p = altar.opening() ? 1.0f : altar.chargeProgress(partialTick);
        float o = altar.openingProgress(partialTick);
        float opening = smooth(o);
        // Breath runs from 0 at t = 0 up to 1 at t = 40 and back down over an 80-tick cycle.
        float breath = 0.5f - 0.5f * Mth.cos(t * 2.0f * (float) Math.PI / 80.0f);
        CelestialAltarModel.INSTANCE.render(poses, buffers, light,
                OverlayTexture.NO_OVERLAY, t / 20.0f, p, o, altar.opening());
        VertexConsumer out = buffers.getBuffer(RenderType.lightning());
        PoseStack.Pose pose = poses.last();
        // Spin sums three terms. The first is a slow turn every 300 ticks. The second is ten extra
        // turns spread by p cubed, so rotation races near full charge (p = 0.5 adds only 1.25
        // turns). The third is three quarters of a turn across the opening.
        float spin = t * 2.0f * (float) Math.PI / 300.0f
                + p * p * p * 2.0f * (float) Math.PI * 10.0f
                + o * 2.0f * (float) Math.PI * 0.75f;
        // Alpha ranges from 0.24 at rest to 0.80 at full charge and peak breath.
        float alpha = 0.24f + breath * 0.16f + p * 0.40f;
        // The eye rises from 4.5 at rest to 6.0 at full charge and to 6.1875 when fully opened.
        float eyeY = 4.5f + 1.5f * smooth(p) + 0.1875f * opening;
        // Mouth stays 1 until p passes 0.95, drops to 0.82 at p = 1, then widens to 1.32 as the
        // opening completes. It scales the two inner rings and the three bands.
        float mouth = 1.0f - 0.18f * smooth((p - 0.95f) / 0.05f)
                + 0.5f * opening;

        // The first two rings counter-rotate around the eye with opposite pitch signs. The third
        // sits at a fixed height and radius that mouth does not affect.
        ring(out, pose, eyeY, 1.8f * mouth, -spin, 0.018f, alpha, 0.44f, 0, 64);
        ring(out, pose, eyeY, 2.32f * mouth, spin * 0.8f, 0.014f, alpha, -0.56f, 1, 64);
        ring(out, pose, 2.06f, 2.5f, spin * 0.3f, 0.024f, alpha * 0.65f, 0.0f, 1, 64);

        for (int i = 0; i < 36; i++) {
            // Even sparks follow spin, while odd sparks turn backward at 0.7 speed. Their radius
            // steps through seven values from 1.1 to 3.08 by i % 7.
            float a = i * 2.399963f + spin * (i % 2 == 0 ? 1.0f : -0.7f);
            float r = 1.1f + (i % 7) * 0.33f;
            float y = eyeY + Mth.sin(a * 0.7f + i) * (0.4f + (i % 5) * 0.24f);
            float x = 0.5f + Mth.cos(a) * r;
            float z = 0.5f + Mth.sin(a) * r;
            // The squared sine keeps flicker between 0.4 and 1.0 times alpha, so sparks dim but
            // never vanish.
            float flicker = alpha * (0.4f + 0.6f * Mth.sin(t * 0.035f + i) * Mth.sin(t * 0.035f + i));
            // Each spark is a small cross made of a horizontal stroke and a shorter vertical one.
            line(out, pose, x - 0.025f, y, z, x + 0.025f, y, z, 0.018f, flicker, i % 2);
            line(out, pose, x, y - 0.045f, z, x, y + 0.045f, z, 0.012f, flicker, i % 2);
        }

        // Three concentric bands rotating in alternating directions.
        for (int b = 0; b < 3; b++) {
            float radius = 0.72f + b * 0.09f;
            ring(out, pose, eyeY + (b - 1) * 0.16f, radius * mouth,
                    spin * (b % 2 == 0 ? 1 : -1), 0.025f, alpha * 0.28f, b * 0.25f,
                    b % 2, 48);
        }

        // An altar that is neither armed nor opening shows only the model, rings, sparks and
        // bands. Everything after this point needs arming or opening.
        if (!altar.armed() && !altar.opening()) {
            return;
        }

        // Pull scales streak alpha from 0.15 at rest to 1.0 at full charge. Erratic stays 0 until
        // p reaches 0.7 and reaches 1 at p = 1.
        float pull = 0.15f + 0.85f * smooth(p);
        float erratic = smooth((p - 0.7f) / 0.3f);
        // Jagged arcs radiating from the center; more and longer as the charge grows.
        for (int i = 0; i < 6 + (int) (p * 10.0f); i++) {
            // Arc count grows from 6 at p = 0 to 16 at p = 1, and the period shrinks from 5 ticks
            // to 2. Because step changes only once per period, each arc holds its shape and then
            // jumps to a new one.
            float period = 5.0f - 3.0f * p;
            float step = (float) Math.floor(t / period);
            float a = i * 2.399963f + step * 0.43f;
            float riseAngle = Mth.sin(i * 3.7f + step * 0.61f) * 0.75f;
            float reach = 0.9f + p * 1.8f;
            float sx = 0.5f + Mth.cos(a) * 0.45f;
            float sy = eyeY + riseAngle * 0.45f;
            float sz = 0.5f + Mth.sin(a) * 0.45f;
            for (int k = 1; k <= 7; k++) {
                // Each arc is seven chained segments running from radius 0.45 out to 0.45 plus
                // reach (up to 3.15). Each segment starts where the previous one ended.
                float distance = 0.45f + reach * k / 7.0f;
                float twist = Mth.sin(step * 4.1f + i * 7.3f + k * 5.7f) * 0.14f;
                float fx = 0.5f + Mth.cos(a) * distance - Mth.sin(a) * twist;
                float fy = eyeY + riseAngle * distance + twist;
                float fz = 0.5f + Mth.sin(a) * distance + Mth.cos(a) * twist;
                line(out, pose, sx, sy, sz, fx, fy, fz, 0.007f + 0.004f * p,
                        (0.3f + 0.6f * p) * (1.0f - k / 10.0f), 1);
                sx = fx;
                sy = fy;
                sz = fz;
            }
        }

        for (int i = 0; i < 4; i++) {
            // The angle is π/4 plus quarter turns, placing four crown rings 1.9 from center at
            // height 8.42. Each is sized and brightened by the model's crown intensity minus 0.08.
            float a = 0.7853982f + i * (float) Math.PI / 2.0f;
            float crownI = CelestialAltarModel.INSTANCE.crownIntensity(p) - 0.08f;
            ringAt(out, pose, 0.5f + Mth.cos(a) * 1.9f, 8.42f,
                    0.5f + Mth.sin(a) * 1.9f, 0.2f + crownI * 0.09f,
                    spin * (i % 2 == 0 ? 1 : -1), 0.022f, crownI * 0.85f, 0.0f,
                    1, 24);
        }

        // Inward spiraling streaks, each arm with staggered segments.
        for (int r = 0; r < 8; r++) {
            float a = r * (float) Math.PI * 2.0f / 8.0f + spin * 0.2f;
            for (int k = 0; k < 4; k++) {
                // u loops from 0 to 1 at a speed that grows with p, with arms and segments offset
                // so they do not move in step. As u grows, d1 falls from 3.65 to 0.45, so each
                // streak travels inward while turning two radians.
                float u = (t * (0.008f + 0.02f * p) + k * 0.25f + r * 0.1f) % 1.0f;
                // Capping v at 1 keeps the segment end from wrapping back to the outer radius when
                // u is near 1.
                float v = Math.min(1.0f, u + 0.065f);
                float d1 = 0.45f + 3.2f * (1.0f - u);
                float d2 = 0.45f + 3.2f * (1.0f - v);
                float a2 = a + u * 2.0f;
                float a3 = a + v * 2.0f;
                line(out, pose, 0.5f + Mth.cos(a2) * d1, eyeY + Mth.sin(a) * d1 * 0.55f,
                        0.5f + Mth.sin(a2) * d1,
                        0.5f + Mth.cos(a3) * d2, eyeY + Mth.sin(a) * d2 * 0.55f,
                        0.5f + Mth.sin(a3) * d2, 0.018f,
                        pull * 0.75f, r % 2);
            }
        }

        // Rings that rise and shrink at offset phases, fading as they go.
        for (int i = 0; i < 3; i++) {
            // Over its cycle each ring climbs from 2.15 to 7.75 while shrinking from 2.75 to 1.05.
            // Alpha also scales with p, so the rings are invisible at zero charge.
            float cycle = (t * 0.009f + i / 3.0f) % 1.0f;
            ring(out, pose, 2.15f + cycle * 5.6f, 2.75f - cycle * 1.7f,
                    -spin, 0.028f, p * (1.0f - cycle) * 0.55f, 0.0f, i % 2, 64);
        }

        if (erratic > 0.0f) {
            for (int i = 0; i < 4; i++) {
                float a = 0.7853982f + i * (float) Math.PI / 2.0f;
                float px = 0.5f + Mth.cos(a) * 2.1f;
                float py = 8.8f;
                float pz = 0.5f + Mth.sin(a) * 2.1f;
                for (int k = 1; k <= 7; k++) {
                    float amount = k / 7.0f;
                    // The bend is re-rolled every 3 ticks and forced to 0 on the last segment, so
                    // every bolt runs from 2.1 out at height 8.8 and ends exactly at the eye
                    // center.
                    float bend = Mth.sin((float) Math.floor(t / 3.0f) * 2.3f
                            + i * 5 + k * 7) * 0.2f * (k == 7 ? 0 : 1);
                    float fx = Mth.lerp(amount, 0.5f + Mth.cos(a) * 2.1f, 0.5f) + bend;
                    float fy = Mth.lerp(amount, 8.8f, eyeY);
                    float fz = Mth.lerp(amount, 0.5f + Mth.sin(a) * 2.1f, 0.5f) - bend;
                    line(out, pose, px, py, pz, fx, fy, fz, 0.02f,
                            erratic * 0.7f, i % 2);
                    px = fx;
                    py = fy;
                    pz = fz;
                }
            }
        }

        beam(out, pose, eyeY, p, opening);
        // Collapse follows the same curve as the mouth's shrink, so the closing rings appear only
        // above p = 0.95.
        float collapse = smooth((p - 0.95f) / 0.05f);
        if (collapse > 0.0f && !altar.opening()) {
            for (int i = 0; i < 3; i++) {
                // As collapse goes from 0 to 1, the radius shrinks from 2.8 to 0.55, plus 0.12 for
                // each later ring.
                ring(out, pose, eyeY, 2.8f - collapse * 2.25f + i * 0.12f,
                        spin * (i % 2 == 0 ? 1 : -1), 0.035f, collapse * 0.85f,
                        (i - 1) * 0.5f, 1, 80);
            }
        }

        // The opening burst expands three rings and sixteen rays outward while fading to nothing
        // as opening reaches 1.
        if (altar.opening()) {
            for (int i = 0; i < 3; i++) {
                ring(out, pose, eyeY, 0.6f + opening * (3.4f + i * 0.4f), spin, 0.1f,
                        (1.0f - opening) * 0.95f, (i - 1) * 0.6f, i % 2, 80);
            }
            for (int i = 0; i < 16; i++) {
                float a = i * 2.0f * (float) Math.PI / 16.0f;
                // Rays run from 0.3 of r out to r, so both ends move outward. r reaches 4.5 at
                // full opening.
                float r = 0.5f + opening * 4.0f;
                line(out, pose, 0.5f + Mth.cos(a) * r * 0.3f, eyeY,
                        0.5f + Mth.sin(a) * r * 0.3f, 0.5f + Mth.cos(a) * r,
                        eyeY + Mth.sin(i * 2.4f) * opening * 2.0f,
                        0.5f + Mth.sin(a) * r, 0.025f, (1.0f - opening) * 0.9f, i % 2);
            }
        }
    }

    /** Draws the vertical light column rising from the altar center. */
    private static void beam(VertexConsumer out, PoseStack.Pose pose, float eyeY,
            float p, float opening) {
        // The column grows from 160 to 235 blocks tall with charge and opening.
        float charge = smooth(p);
        float height = 160.0f + 50.0f * charge + 25.0f * opening;
        // Layer 0 is a wide, faint halo at 2.6 times the radius and 0.24 times the alpha. Layer 1
        // is the core.
        for (int layer = 0; layer < 2; layer++) {
            float radius = (0.014f + 0.26f * charge + 0.35f * opening)
                    * (layer == 0 ? 2.6f : 1.0f);
            float alpha = (0.10f + 0.65f * charge + 0.25f * opening)
                    * (layer == 0 ? 0.24f : 1.0f);
            for (int i = 0; i < 12; i++) {
                // Splitting the column into 12 slices lets alpha fall as 1 minus t squared,
                // reaching 0 at the top. Each slice is two crossed flat quads, one spread along x
                // and one along z.
                float t0 = i / 12.0f;
                float t1 = (i + 1) / 12.0f;
                for (int axis = 0; axis < 2; axis++) {
                    float rx = axis == 0 ? radius : 0.0f;
                    float rz = axis == 1 ? radius : 0.0f;
                    vertex(out, pose, 0.5f - rx, eyeY + height * t0, 0.5f - rz,
                            145, 165, 255, alpha * (1.0f - t0 * t0));
                    vertex(out, pose, 0.5f + rx, eyeY + height * t0, 0.5f + rz,
                            145, 165, 255, alpha * (1.0f - t0 * t0));
                    vertex(out, pose, 0.5f + rx, eyeY + height * t1, 0.5f + rz,
                            145, 165, 255, alpha * (1.0f - t1 * t1));
                    vertex(out, pose, 0.5f - rx, eyeY + height * t1, 0.5f - rz,
                            145, 165, 255, alpha * (1.0f - t1 * t1));
                }
            }
        }
    }

    /**
     * This is a clamped smoothstep with zero slope at both ends: inputs below 0 give 0, inputs
     * above 1 give 1, and 0.25 gives 0.15625.
     */
    private static float smooth(float v) {
        v = Mth.clamp(v, 0.0f, 1.0f);
        return v * v * (3.0f - 2.0f * v);
    }

    private static void ring(VertexConsumer out, PoseStack.Pose pose, float y,
            float radius, float spin, float width, float alpha,
            float pitch, int color, int segments) {
        // Centers the ring on the block's vertical axis.
        ringAt(out, pose, 0.5f, y, 0.5f, radius, spin, width, alpha, pitch, color, segments);
    }

    /** Draws a tilted ring of 80 segments around the given center. */
    static void ring(VertexConsumer out, PoseStack.Pose pose, float cx, float centerY,
            float cz, float radius, float spin, float width, float alpha, float pitch,
            int color) {
        // Package-visible entry point that lets other classes place rings at any center.
        ringAt(out, pose, cx, centerY, cz, radius, spin, width, alpha, pitch, color, 80);
    }

    private static void ringAt(VertexConsumer out, PoseStack.Pose pose, float cx,
            float centerY, float cz, float radius, float spin, float width, float alpha,
            float pitch, int color, int segments) {
        // Each segment is a quad spanning radius minus width to radius plus width. With 64
        // segments, each quarter has 16, of which 14 are drawn.
        for (int i = 0; i < segments; i++) {
            // Skip the last two segments of each quarter to leave gaps.
            if (i % (segments / 4) >= segments / 4 - 2) {
                continue;
            }
            float a0 = spin + i * 2.0f * (float) Math.PI / segments;
            float a1 = spin + (i + 1) * 2.0f * (float) Math.PI / segments;
            // Pitch tilts the ring because height follows the sine of the angle scaled by radius.
            // Pitch 0 gives a flat ring, and pitch 0.5 lifts its highest point by half the radius.
            float y0 = centerY + Mth.sin(a0) * radius * pitch;
            float y1 = centerY + Mth.sin(a1) * radius * pitch;
            // Color 0 gives RGB 85, 185, 255, and any other value gives 185, 95, 255.
            int cr = color == 0 ? 85 : 185;
            int cg = color == 0 ? 185 : 95;
            vertex(out, pose, cx + Mth.cos(a0) * (radius - width), y0, cz + Mth.sin(a0) * (radius - width), cr, cg, 255, alpha);
            vertex(out, pose, cx + Mth.cos(a0) * (radius + width), y0, cz + Mth.sin(a0) * (radius + width), cr, cg, 255, alpha);
            vertex(out, pose, cx + Mth.cos(a1) * (radius + width), y1, cz + Mth.sin(a1) * (radius + width), cr, cg, 255, alpha);
            vertex(out, pose, cx + Mth.cos(a1) * (radius - width), y1, cz + Mth.sin(a1) * (radius - width), cr, cg, 255, alpha);
        }
    }

    private static void line(VertexConsumer out, PoseStack.Pose pose, float ax,
            float ay, float az, float bx, float by, float bz, float width,
            float alpha, int color) {
        // A line is two ribbons, one offset along x and one along z, so it keeps visible width
        // from more viewing angles. Color 0 and any other value pick between two tints.
        for (int axis = 0; axis < 2; axis++) {
            float dx = axis == 0 ? width : 0.0f;
            float dz = axis == 1 ? width : 0.0f;
            int r = color == 0 ? 130 : 200;
            int gr = color == 0 ? 205 : 110;
            vertex(out, pose, ax - dx, ay, az - dz, r, gr, 255, alpha);
            vertex(out, pose, ax + dx, ay, az + dz, r, gr, 255, alpha);
            vertex(out, pose, bx + dx, by, bz + dz, r, gr, 255, alpha);
            vertex(out, pose, bx - dx, by, bz - dz, r, gr, 255, alpha);
        }
    }

    private static void vertex(VertexConsumer out, PoseStack.Pose pose, float x,
            float y, float z, int r, int g, int b, float alpha) {
        // Alpha is clamped before scaling, so effects whose alpha sums above 1 saturate at 255
        // instead of overflowing the channel.
        out.addVertex(pose, x, y, z).setColor(r, g, b,
                (int) (Mth.clamp(alpha, 0.0f, 1.0f) * 255.0f));
    }
}
