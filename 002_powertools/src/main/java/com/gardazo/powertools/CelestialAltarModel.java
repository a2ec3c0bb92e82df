/*
 * Loads the altar's block-model JSON once, through AltarGeometry.readModel(), into a shared
 * instance and draws it with animation. Elements become cubes of textured quads, outliner groups
 * become bones that own those cubes, and animations become per-bone, per-channel keyframe lists
 * sorted by time. For each bone, render mixes three clips: "idle" runs on wall-clock seconds,
 * "active" on charge, and "detonation" on opening. It applies the result around the bone pivot and
 * emits four vertices per face. Crystal cubes, the elements marked altar_arm, are ranked by
 * height, and that rank picks both their texture region and their brightness from
 * AltarChargeSequence.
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

public final class CelestialAltarModel {
    public static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("novoldpowertools", "textures/entity/celestial_altar.png");

    /**
     * Points are in block units (model pixels divided by 16), uv is normalised to 0..1 of the
     * 64-pixel texture, and normal is an axis unit vector.
     */
    private record Face(float[][] points, float[] uv, float[] normal) {}
    /**
     * step is the crystal's height rank from 0 to crystalSteps-1, or -1 for any cube that is not a
     * crystal.
     */
    private record Cube(float[] origin, float[] rotation, List<Face> faces, boolean luminous, int step) {}
    private record Key(float time, float[] value) {}
    private record Bone(String id, String name, float[] origin, float[] rotation, List<Cube> cubes) {}
    private record Animation(float length, boolean loop, Map<String, Map<String, List<Key>>> tracks) {}

    private final List<Bone> bones = new ArrayList<>();
    private final Map<String, Animation> animations = new HashMap<>();
    /**
     * Number of distinct crystal heights, used as the total step count when computing crystal
     * intensity.
     */
    private final int crystalSteps;

    /**
     * Created during class initialisation, so all JSON parsing happens the first time this class
     * is touched.
     */
    public static final CelestialAltarModel INSTANCE = new CelestialAltarModel();

    private CelestialAltarModel() {
        JsonObject root = AltarGeometry.readModel();
        Map<String, Cube> cubes = new HashMap<>();
        List<Float> heights = new ArrayList<>();
        for (JsonElement elementJson : root.getAsJsonArray("elements")) {
            JsonObject element = elementJson.getAsJsonObject();
            // This first pass only gathers crystal heights, so every crystal's rank is known
            // before any cube is built.
            if (element.has("altar_arm")) heights.add(crystalHeight(element));
        }
        // For example, heights 4, 8, 4, 12 become [4, 8, 12], so crystalSteps is 3 and a crystal
        // centred at 8 gets step 1.
        heights = heights.stream().distinct().sorted().toList();
        crystalSteps = heights.size();
        for (JsonElement elementJson : root.getAsJsonArray("elements")) {
            JsonObject element = elementJson.getAsJsonObject();
            float[] from = vector(element.getAsJsonArray("from"));
            float[] to = vector(element.getAsJsonArray("to"));
            // Converts model pixels to block units, so 16 pixels equal one block.
            for (int i = 0; i < 3; i++) {
                from[i] /= 16f;
                to[i] /= 16f;
            }
            float x = from[0], y = from[1], z = from[2];
            float X = to[0], Y = to[1], Z = to[2];
            // indexOf relies on exact float equality, which holds because crystalHeight repeats
            // the same arithmetic on the same JSON.
            int step = element.has("altar_arm") ? heights.indexOf(crystalHeight(element)) : -1;
            List<Face> faces = new ArrayList<>();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject("faces").entrySet()) {
                float[][] points;
                float[] normal;
                // Each face lists its four corners in a fixed order that the UV assignment in
                // render depends on; "south" and any unlisted key fall to the +Z default.
                switch (entry.getKey()) {
                    case "west" -> {points = new float[][]{{x,y,z},{x,y,Z},{x,Y,Z},{x,Y,z}}; normal = new float[]{-1,0,0};}
                    case "east" -> {points = new float[][]{{X,y,Z},{X,y,z},{X,Y,z},{X,Y,Z}}; normal = new float[]{1,0,0};}
                    case "down" -> {points = new float[][]{{x,y,Z},{x,y,z},{X,y,z},{X,y,Z}}; normal = new float[]{0,-1,0};}
                    case "up" -> {points = new float[][]{{x,Y,z},{x,Y,Z},{X,Y,Z},{X,Y,z}}; normal = new float[]{0,1,0};}
                    case "north" -> {points = new float[][]{{X,y,z},{x,y,z},{x,Y,z},{X,Y,z}}; normal = new float[]{0,0,-1};}
                    default -> {points = new float[][]{{x,y,Z},{X,y,Z},{X,Y,Z},{x,Y,Z}}; normal = new float[]{0,0,1};}
                }
                float[] uv = vector(entry.getValue().getAsJsonObject().getAsJsonArray("uv"));
                // 水晶按高度分级，奇偶级交替使用两块贴图区域
                if (step >= 0) uv = new float[]{(step & 1) == 0 ? 1 : 33, 33, (step & 1) == 0 ? 31 : 63, 63};
                for (int i = 0; i < 4; i++) uv[i] /= 64f;
                faces.add(new Face(points, uv, normal));
            }
            // 贴图右半或下半区域的方块按发光处理
            boolean glow = faces.getFirst().uv()[0] > .5f || faces.getFirst().uv()[1] > .5f;
            // Cubes are keyed by uuid so the outliner pass can find each bone's children.
            cubes.put(element.get("uuid").getAsString(), new Cube(vector(element.getAsJsonArray("origin")), vector(element.getAsJsonArray("rotation")), List.copyOf(faces), glow, step));
        }
        for (JsonElement boneJson : root.getAsJsonArray("outliner")) {
            JsonObject bone = boneJson.getAsJsonObject();
            List<Cube> children = new ArrayList<>();
            // A child uuid with no matching element yields null, which List.copyOf rejects, so
            // construction fails.
            for (JsonElement child : bone.getAsJsonArray("children")) children.add(cubes.get(child.getAsString()));
            bones.add(new Bone(bone.get("uuid").getAsString(), bone.get("name").getAsString(), vector(bone.getAsJsonArray("origin")), vector(bone.getAsJsonArray("rotation")), List.copyOf(children)));
        }
        for (JsonElement animationJson : root.getAsJsonArray("animations")) {
            JsonObject animation = animationJson.getAsJsonObject();
            Map<String, Map<String, List<Key>>> tracks = new HashMap<>();
            for (var animator : animation.getAsJsonObject("animators").entrySet()) {
                Map<String, List<Key>> channels = new HashMap<>();
                for (JsonElement frameJson : animator.getValue().getAsJsonObject().getAsJsonArray("keyframes")) {
                    JsonObject frame = frameJson.getAsJsonObject();
                    // Only the first data point of each keyframe is read, as an x, y, z triple.
                    JsonObject point = frame.getAsJsonArray("data_points").get(0).getAsJsonObject();
                    channels.computeIfAbsent(frame.get("channel").getAsString(), k -> new ArrayList<>()).add(new Key(frame.get("time").getAsFloat(), new float[]{point.get("x").getAsFloat(), point.get("y").getAsFloat(), point.get("z").getAsFloat()}));
                }
                // Sorting by time lets sample walk consecutive key pairs in order.
                channels.values().forEach(k -> k.sort(Comparator.comparing(Key::time)));
                tracks.put(animator.getKey(), channels);
            }
            // The clip loops only when its "loop" field is exactly "loop"; any other value makes
            // sample clamp time instead.
            animations.put(animation.get("name").getAsString(), new Animation(animation.get("length").getAsFloat(), animation.get("loop").getAsString().equals("loop"), tracks));
        }
    }

    public void render(PoseStack poses, MultiBufferSource buffers, int light, int overlay, float seconds, float charge, float opening, boolean detonating) {
        // All faces of every bone go into a single cutout, no-cull buffer for this texture.
        VertexConsumer out = buffers.getBuffer(RenderType.entityCutoutNoCull(TEXTURE));
        for (Bone bone : bones) {
            // Each bone pushes and pops its own pose, so bone transforms never build on one
            // another.
            poses.pushPose();
            float[] p = sample("idle", bone.id(), "position", seconds);
            float[] s = sample("idle", bone.id(), "scale", seconds);
            float[] r = sample("idle", bone.id(), "rotation", seconds);
            // The active clip is indexed by charge × 30, so charge 0.5 reads the clip at 15
            // seconds.
            float[] pc = sample("active", bone.id(), "position", charge * 30), sc = sample("active", bone.id(), "scale", charge * 30), rc = sample("active", bone.id(), "rotation", charge * 30);
            // While detonating, the detonation clip replaces the active clip's position and scale
            // but adds to its rotation.
            if (detonating) {
                pc = sample("detonation", bone.id(), "position", opening * .75f);
                sc = sample("detonation", bone.id(), "scale", opening * .75f);
                float[] rd = sample("detonation", bone.id(), "rotation", opening * .75f);
                for (int i = 0; i < 3; i++) rc[i] += rd[i];
            }
            if (bone.name().equals("core")) rc[1] += AltarChargeSequence.coreExtraRotation(charge, opening, detonating);
            // Positions add, scales multiply, and rotations add the bone's rest rotation. Mutating
            // these arrays in place is fine because sample returns a new array on every call.
            for (int i = 0; i < 3; i++) {
                p[i] += pc[i];
                s[i] *= sc[i];
                r[i] += bone.rotation()[i] + rc[i];
            }
            // The animated offset is applied before the pivot step, so rotation and scale do not
            // affect it.
            poses.translate(p[0] / 16f, p[1] / 16f, p[2] / 16f);
            float[] origin = bone.origin();
            // Translating to the pivot, rotating, scaling and then translating back makes the bone
            // turn and grow about its origin rather than the model origin.
            poses.translate(origin[0] / 16f, origin[1] / 16f, origin[2] / 16f);
            rotate(poses, r);
            poses.scale(s[0], s[1], s[2]);
            poses.translate(-origin[0] / 16f, -origin[1] / 16f, -origin[2] / 16f);
            for (Cube cube : bone.cubes()) {
                poses.pushPose();
                float[] o = cube.origin();
                // Each cube then rotates about its own origin, inside the bone's transform.
                poses.translate(o[0] / 16f, o[1] / 16f, o[2] / 16f);
                rotate(poses, cube.rotation());
                poses.translate(-o[0] / 16f, -o[1] / 16f, -o[2] / 16f);
                // Cubes that are not crystals keep full intensity.
                float glow = cube.step() >= 0 ? AltarChargeSequence.crystalIntensity(cube.step(), crystalSteps, charge) : 1f;
                // Crystals hold steady while charge is above zero. Otherwise brightness breathes
                // between 0.94 and 1.0 on a 4-second sine.
                float breath = cube.step() >= 0 && charge > 0 ? 1f : (float)(.94 + .06 * Math.sin(seconds * Math.PI / 2));
                // Red and green take breath but blue does not, so dimming shifts the colour toward
                // blue. For example, glow 1 and breath 0.94 give tint 239 with blue 255.
                int tint = cube.luminous() ? (int)(255 * glow * breath) : 255;
                int blue = cube.luminous() ? (int)(255 * glow) : 255;
                for (Face face : cube.faces()) for (int i = 0; i < 4; i++) {
                    float[] point = face.points()[i], normal = face.normal(), uv = face.uv();
                    // Corners 0 and 3 take uv[0] and corners 1 and 2 take uv[2]; corners 0 and 1
                    // take uv[3] and corners 2 and 3 take uv[1]. Luminous cubes ignore the world
                    // light value.
                    out.addVertex(poses.last(), point[0], point[1], point[2]).setColor(tint, tint, blue, 255).setUv(i == 0 || i == 3 ? uv[0] : uv[2], i < 2 ? uv[3] : uv[1]).setOverlay(overlay).setLight(cube.luminous() ? 15728880 : light).setNormal(poses.last(), normal[0], normal[1], normal[2]);
                }
                poses.popPose();
            }
            poses.popPose();
        }
    }

    /**
     * Interpolates linearly between the two keys that surround the time. For keys (0 s, 0) and (2
     * s, 10) at time 0.5, t is 0.25 and the result is 2.5. A missing bone or channel returns 1 for
     * scale and 0 otherwise. The named animation must exist.
     */
    private float[] sample(String animationName, String boneId, String channel, float seconds) {
        Animation animation = animations.get(animationName);
        Map<String, List<Key>> boneTracks = animation.tracks().get(boneId);
        float fallback = channel.equals("scale") ? 1f : 0f;
        if (boneTracks == null || !boneTracks.containsKey(channel)) return new float[]{fallback, fallback, fallback};
        List<Key> keys = boneTracks.get(channel);
        // A looping clip of length 4 maps 9 seconds to 1. A non-looping clip pins time to the
        // range 0..length.
        float time = animation.loop() ? seconds % animation.length() : Math.clamp(seconds, 0, animation.length());
        for (int i = 1; i < keys.size(); i++) {
            Key a = keys.get(i - 1), b = keys.get(i);
            if (time <= b.time()) {
                float t = (time - a.time()) / (b.time() - a.time());
                return new float[]{a.value()[0] + (b.value()[0] - a.value()[0]) * t, a.value()[1] + (b.value()[1] - a.value()[1]) * t, a.value()[2] + (b.value()[2] - a.value()[2]) * t};
            }
        }
        // Reached with a single key or after the last key, and cloned because render mutates the
        // returned array.
        return keys.getLast().value().clone();
    }

    /**
     * Intensity of the highest crystal step at the given charge.
     */
    float crownIntensity(float charge) {
        return AltarChargeSequence.crystalIntensity(crystalSteps - 1, crystalSteps, charge);
    }

    /**
     * Vertical centre of the element in model pixels, the average of its from and to y values.
     */
    private static float crystalHeight(JsonObject element) {
        return (element.getAsJsonArray("from").get(1).getAsFloat()
                + element.getAsJsonArray("to").get(1).getAsFloat()) * .5f;
    }

    private static void rotate(PoseStack poses, float[] degrees) {
        float toRadians = (float) Math.PI / 180f;
        // Angles are in degrees, ordered x, y, z, and passed to rotationZYX as z, y, x.
        poses.mulPose(new Quaternionf().rotationZYX(degrees[2] * toRadians, degrees[1] * toRadians, degrees[0] * toRadians));
    }

    private static float[] vector(JsonArray values) {
        float[] result = new float[values.size()];
        for (int i = 0; i < result.length; i++) result[i] = values.get(i).getAsFloat();
        return result;
    }
}
