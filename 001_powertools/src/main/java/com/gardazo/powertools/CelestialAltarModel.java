/*
 * Builds the altar's geometry and animations once from the JSON returned by
 * AltarGeometry.readModel, stores them in the single INSTANCE, and redraws them each frame through
 * render. Loading makes three passes over the JSON. Elements become cubes keyed by uuid, and
 * altar_arm cubes are given growth steps by height. Outliner entries become bones that collect
 * those cubes, and animations become per-bone channel keyframe lists sorted by time. render walks
 * the bones in outliner order, combines the idle, active and detonation samples into one transform
 * per bone, and emits four vertices per face.
 */
package com.gardazo.powertools;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.joml.Quaternionf;

/**
 * Celestial Altar geometry and keyframe animations, read from the altar model JSON and rendered
 * cube by cube with per-bone animation sampling.
 */
public final class CelestialAltarModel {
    /**
     * Face UVs are divided by 64 at load, so the rectangles in the model are laid out on a 64 by
     * 64 grid over this texture.
     */
    public static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("novoldpowertools",
            "textures/entity/celestial_altar.png");

    /**
     * Holds four corner points in block units, wound in a fixed order per direction, plus a UV
     * rectangle as {u0, v0, u1, v1} already divided by 64 and the unit outward normal.
     */
    private record Face(float[][] points, float[] uv, float[] normal) {
    }

    /**
     * step is the crystal growth index for altar_arm cubes and -1 for every other cube; luminous
     * is decided from the UV of the first face.
     */
    private record Cube(float[] origin, float[] rotation, List<Face> faces, boolean luminous, int step) {
    }

    /**
     * value holds x, y and z from the keyframe's first data point.
     */
    private record Key(float time, float[] value) {
    }

    /**
     * id is the outliner uuid that animation tracks are looked up by; name is only compared
     * against "core".
     */
    private record Bone(String id, String name, float[] origin, float[] rotation, List<Cube> cubes) {
    }

    /**
     * tracks maps an animator key to a channel name ("position", "rotation" or "scale") to
     * keyframes sorted by time.
     */
    private record Animation(float length, boolean loop, Map<String, Map<String, List<Key>>> tracks) {
    }

    private final List<Bone> bones = new ArrayList<>();
    private final Map<String, Animation> animations = new HashMap<>();
    /**
     * Counts the distinct altar_arm heights, which is also the exclusive upper bound of every
     * crystal Cube.step.
     */
    private final int crystalSteps;

    public static final CelestialAltarModel INSTANCE = new CelestialAltarModel();

    private CelestialAltarModel() {
        JsonObject root = AltarGeometry.readModel();
        Map<String, Cube> cubes = new HashMap<>();
        List<Float> heights = new ArrayList<>();
        for (JsonElement element : root.getAsJsonArray("elements")) {
            JsonObject cube = element.getAsJsonObject();
            // This first pass only gathers heights, because step indices depend on the full sorted
            // set before any cube is built.
            if (cube.has("altar_arm"))
                heights.add(crystalHeight(cube));
        }

        // Each distinct crystal height becomes one growth step, ordered bottom to top.
        heights = heights.stream().distinct().sorted().toList();
        crystalSteps = heights.size();
        for (JsonElement element : root.getAsJsonArray("elements")) {
            JsonObject cube = element.getAsJsonObject();
            // Element coordinates are in sixteenths of a block and are divided below into block
            // units, so a "to" of 16 becomes 1.0. Origins stay in sixteenths and are divided at
            // render time instead.
            float[] from = vector(cube.getAsJsonArray("from")), to = vector(cube.getAsJsonArray("to"));
            for (int i = 0; i < 3; i++) {
                from[i] /= 16;
                to[i] /= 16;
            }
            float x = from[0], y = from[1], z = from[2], X = to[0], Y = to[1], Z = to[2];
            // Cubes at the same centre height share a step. For example, heights {2, 4, 4, 7}
            // reduce to {2, 4, 7}, so both height-4 cubes get step 1 and crystalSteps is 3.
            int step = cube.has("altar_arm") ? heights.indexOf(crystalHeight(cube)) : -1;
            List<Face> faces = new ArrayList<>();
            for (Map.Entry<String, JsonElement> entry : cube.getAsJsonObject("faces").entrySet()) {
                float[][] points;
                float[] normal;
                // Each case lists corners in the order render pairs with UV corners: the first two
                // corners get v1 and the last two get v0. The default case covers "south" and any
                // other key.
                switch (entry.getKey()) {
                    case "west" -> {
                        points = new float[][] {
                                new float[] { x, y, z }, new float[] { x, y, Z },
                                new float[] { x, Y, Z }, new float[] { x, Y, z } };
                        normal = new float[] { -1, 0, 0 };
                    }
                    case "east" -> {
                        points = new float[][] {
                                new float[] { X, y, Z }, new float[] { X, y, z },
                                new float[] { X, Y, z }, new float[] { X, Y, Z } };
                        normal = new float[] { 1, 0, 0 };
                    }
                    case "down" -> {
                        points = new float[][] {
                                new float[] { x, y, Z }, new float[] { x, y, z },
                                new float[] { X, y, z }, new float[] { X, y, Z } };
                        normal = new float[] { 0, -1, 0 };
                    }
                    case "up" -> {
                        points = new float[][] {
                                new float[] { x, Y, z }, new float[] { x, Y, Z },
                                new float[] { X, Y, Z }, new float[] { X, Y, z } };
                        normal = new float[] { 0, 1, 0 };
                    }
                    case "north" -> {
                        points = new float[][] {
                                new float[] { X, y, z }, new float[] { x, y, z },
                                new float[] { x, Y, z }, new float[] { X, Y, z } };
                        normal = new float[] { 0, 0, -1 };
                    }
                    default -> {
                        points = new float[][] {
                                new float[] { x, y, Z }, new float[] { X, y, Z },
                                new float[] { X, Y, Z }, new float[] { x, Y, Z } };
                        normal = new float[] { 0, 0, 1 };
                    }
                }
                float[] uv = vector(entry.getValue().getAsJsonObject().getAsJsonArray("uv"));
                // Crystal faces ignore their JSON UV. Step 0 gets {1, 33, 31, 63}, which becomes
                // {0.015625, 0.515625, 0.484375, 0.984375} after the division below, and odd steps
                // use the rectangle 32 units to the right.
                if (step >= 0) {
                    // Crystal layers alternate between two UV rectangles so adjacent layers
                    // never sample the same region.
                    uv = new float[] {
                            (step & 1) == 0 ? 1f : 33f,
                            33f,
                            (step & 1) == 0 ? 31f : 63f,
                            63f
                    };
                }
                for (int i = 0; i < 4; i++) {
                    uv[i] /= 64f;
                }
                faces.add(new Face(points, uv, normal));
            }
            // A cube glows when its first face's UV starts past the middle of the texture in u or
            // v. Crystal UVs start at v 33/64, so every crystal cube is luminous. Every element
            // needs at least one face for this lookup.
            boolean glow = faces.get(0).uv()[0] > .5f || faces.get(0).uv()[1] > .5f;
            cubes.put(cube.get("uuid").getAsString(), new Cube(vector(cube.getAsJsonArray("origin")),
                    vector(cube.getAsJsonArray("rotation")), List.copyOf(faces), glow, step));
        }
        // Each outliner child is looked up by element uuid; a child with no matching element would
        // put null into the list, which List.copyOf rejects.
        for (JsonElement element : root.getAsJsonArray("outliner")) {
            JsonObject bone = element.getAsJsonObject();
            List<Cube> children = new ArrayList<>();
            for (JsonElement child : bone.getAsJsonArray("children")) {
                children.add(cubes.get(child.getAsString()));
            }
            bones.add(new Bone(bone.get("uuid").getAsString(), bone.get("name").getAsString(),
                    vector(bone.getAsJsonArray("origin")), vector(bone.getAsJsonArray("rotation")),
                    List.copyOf(children)));
        }
        for (JsonElement element : root.getAsJsonArray("animations")) {
            JsonObject animation = element.getAsJsonObject();
            Map<String, Map<String, List<Key>>> tracks = new HashMap<>();
            for (var entry : animation.getAsJsonObject("animators").entrySet()) {
                Map<String, List<Key>> channels = new HashMap<>();
                for (JsonElement frame : entry.getValue().getAsJsonObject().getAsJsonArray("keyframes")) {
                    JsonObject key = frame.getAsJsonObject();
                    // Only the first data point of each keyframe is kept.
                    JsonObject point = key.getAsJsonArray("data_points").get(0).getAsJsonObject();
                    channels.computeIfAbsent(key.get("channel").getAsString(), k -> new ArrayList<>())
                            .add(new Key(key.get("time").getAsFloat(), new float[] {
                                    point.get("x").getAsFloat(), point.get("y").getAsFloat(), point.get("z").getAsFloat()
                            }));
                }
                // Sorting is required because sample scans keys in order and stops at the first
                // key whose time is not before t.
                channels.values().forEach(keys -> keys.sort(Comparator.comparing(Key::time)));
                tracks.put(entry.getKey(), channels);
            }
            // loop is true only for the exact string "loop"; any other value makes sample clamp
            // time instead of wrapping it.
            animations.put(animation.get("name").getAsString(), new Animation(animation.get("length").getAsFloat(),
                    animation.get("loop").getAsString().equals("loop"), tracks));
        }
    }

    public void render(PoseStack poses, MultiBufferSource buffers, int light, int overlay, float seconds,
                       float charge, float opening, boolean detonating) {
        // One buffer serves the whole model, since every cube uses the same texture.
        VertexConsumer out = buffers.m_6299_(RenderType.m_110458_(TEXTURE));
        for (Bone bone : bones) {
            // This is matched by the m_85849_ at the end of the bone loop, so one bone's transform
            // never carries into the next.
            poses.m_85836_();
            float[] position = sample("idle", bone.id(), "position", seconds);
            float[] scale = sample("idle", bone.id(), "scale", seconds);
            float[] rotation = sample("idle", bone.id(), "rotation", seconds);
            // Charge is scaled by 30 onto the active animation's timeline, so a charge of 0.5
            // samples at 15 seconds; sample then wraps or clamps that time to the animation's
            // length.
            float[] activePosition = sample("active", bone.id(), "position", charge * 30f);
            float[] activeScale = sample("active", bone.id(), "scale", charge * 30f);
            float[] activeRotation = sample("active", bone.id(), "rotation", charge * 30f);
            // During detonation, the detonation timeline (opening times 0.75) replaces the active
            // position and scale outright but adds to the active rotation, so the charged tilt is
            // kept under the burst.
            if (detonating) {
                activePosition = sample("detonation", bone.id(), "position", opening * .75f);
                activeScale = sample("detonation", bone.id(), "scale", opening * .75f);
                float[] burst = sample("detonation", bone.id(), "rotation", opening * .75f);
                for (int i = 0; i < 3; i++) {
                    activeRotation[i] += burst[i];
                }
            }
            if (bone.name().equals("core")) {
                activeRotation[1] += AltarChargeSequence.coreExtraRotation(charge, opening, detonating);
            }
            // Positions add, scales multiply, and rotations sum the idle sample, the bone's rest
            // rotation and the active sample. These in-place edits rely on sample returning a
            // fresh array on every call.
            for (int i = 0; i < 3; i++) {
                position[i] += activePosition[i];
                scale[i] *= activeScale[i];
                rotation[i] += bone.rotation()[i] + activeRotation[i];
            }
            // The order matters: translate by the animated offset, move to the pivot, rotate and
            // scale there, then move back, so rotation and scale act around bone.origin rather
            // than the model origin. The divisions by 16 convert sixteenths to blocks.
            poses.m_252880_(position[0] / 16f, position[1] / 16f, position[2] / 16f);
            poses.m_252880_(bone.origin()[0] / 16f, bone.origin()[1] / 16f, bone.origin()[2] / 16f);
            rotate(poses, rotation);
            poses.m_85841_(scale[0], scale[1], scale[2]);
            poses.m_252880_(-bone.origin()[0] / 16f, -bone.origin()[1] / 16f, -bone.origin()[2] / 16f);
            for (Cube cube : bone.cubes()) {
                // Each cube's own rotation is applied about its origin inside a nested pose, which
                // is popped once its faces are drawn.
                poses.m_85836_();
                poses.m_252880_(cube.origin()[0] / 16f, cube.origin()[1] / 16f, cube.origin()[2] / 16f);
                rotate(poses, cube.rotation());
                poses.m_252880_(-cube.origin()[0] / 16f, -cube.origin()[1] / 16f, -cube.origin()[2] / 16f);
                // Crystal layers brighten step by step as the charge rises.
                float intensity = cube.step() >= 0
                        ? AltarChargeSequence.crystalIntensity(cube.step(), crystalSteps, charge) : 1f;
                // Charging crystals hold steady; everything else breathes slowly.
                float breath = cube.step() >= 0 && charge > 0 ? 1f
                        : (float) (.94 + .06 * Math.sin(seconds * Math.PI / 2.0));
                // For luminous cubes, breath dims only red and green while blue follows intensity
                // alone. For example, intensity 1 and breath 0.88 give the colour (224, 224, 255).
                // Breath runs from 0.88 to 1.0 over a 4-second sine period. Other cubes draw at
                // full white.
                int shade = cube.luminous() ? (int) (255 * intensity * breath) : 255;
                int blue = cube.luminous() ? (int) (255 * intensity) : 255;
                for (Face face : cube.faces()) {
                    for (int i = 0; i < 4; i++) {
                        float[] p = face.points()[i];
                        float[] n = face.normal();
                        float[] uv = face.uv();
                        // Corners 0 and 3 take u0 and the others take u1; corners 0 and 1 take v1
                        // and the others take v0, matching the winding built at load. Luminous
                        // cubes use a constant light instead of the light passed in.
                        out.m_252986_(poses.m_85850_().m_252922_(), p[0], p[1], p[2]).m_6122_(shade, shade, blue, 255)
                                .m_7421_(i == 0 || i == 3 ? uv[0] : uv[2], i < 2 ? uv[3] : uv[1]).m_86008_(overlay)
                                .m_85969_(cube.luminous() ? 15728880 : light)
                                .m_252939_(poses.m_85850_().m_252943_(), n[0], n[1], n[2]).m_5752_();
                    }
                }
                poses.m_85849_();
            }
            poses.m_85849_();
        }
    }

    /**
     * Returns a new array on every call, so callers may modify it. A missing bone or channel gives
     * (1, 1, 1) for scale and (0, 0, 0) for the other channels.
     */
    private float[] sample(String name, String bone, String channel, float seconds) {
        Animation animation = animations.get(name);
        Map<String, List<Key>> channels = animation.tracks().get(bone);
        float fallback = channel.equals("scale") ? 1f : 0f;
        if (channels == null || !channels.containsKey(channel))
            return new float[] { fallback, fallback, fallback };
        List<Key> keys = channels.get(channel);
        // Looping time wraps, so 5 seconds on a 2-second loop gives 1; non-looping time is held at
        // 0 or at the length.
        float t = animation.loop() ? seconds % animation.length()
                : NptMath.clamp(seconds, 0, animation.length());
        for (int i = 1; i < keys.size(); i++) {
            Key a = keys.get(i - 1), b = keys.get(i);
            if (t <= b.time()) {
                // Interpolates linearly between the bracketing keys. For example, keys at 0 with
                // value (0, 0, 0) and at 2 with value (0, 10, 0), sampled at t 0.5, give f 0.25
                // and the value (0, 2.5, 0).
                float f = (t - a.time()) / (b.time() - a.time());
                return new float[] {
                        a.value()[0] + (b.value()[0] - a.value()[0]) * f,
                        a.value()[1] + (b.value()[1] - a.value()[1]) * f,
                        a.value()[2] + (b.value()[2] - a.value()[2]) * f
                };
            }
        }
        // Past the last key, or when there is only one key, the final value is held; it is cloned
        // so that callers' edits never change the stored keyframes.
        return keys.get(keys.size() - 1).value().clone();
    }

    /**
     * Returns the intensity of the topmost crystal step at the given charge.
     */
    float crownIntensity(float charge) {
        return AltarChargeSequence.crystalIntensity(crystalSteps - 1, crystalSteps, charge);
    }

    /**
     * Returns the centre of the cube's y span in model units, so a cube from y 2 to y 6 gives 4.
     * The value is only compared for equality and order.
     */
    private static float crystalHeight(JsonObject cube) {
        return 0.5f * (cube.getAsJsonArray("from").get(1).getAsFloat()
                + cube.getAsJsonArray("to").get(1).getAsFloat());
    }

    private static void rotate(PoseStack poses, float[] degrees) {
        float toRadians = 0.017453292F;
        // rotationZYX takes the z, y and x angles in that order, each converted from degrees to
        // radians.
        poses.m_252781_(new Quaternionf().rotationZYX(degrees[2] * toRadians, degrees[1] * toRadians, degrees[0] * toRadians));
    }

    private static float[] vector(JsonArray array) {
        float[] result = new float[array.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = array.get(i).getAsFloat();
        }
        return result;
    }
}
