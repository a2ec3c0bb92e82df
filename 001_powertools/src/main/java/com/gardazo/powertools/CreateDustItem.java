package com.gardazo.powertools;

import java.awt.Color;
import java.util.Collections;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** The dust item with an animated gradient name that scrambles between its name forms. */
public final class CreateDustItem extends Item {
    /** Levels granted per eaten dust. */
    public static final int LEVELS_PER_DUST = 1;
    /** The name forms the item cycles through. */
    private static final String[] NAME_CYCLE = {
            "\u521b\u9020\u4e4b\u5c18", "\u5b17\u53d8\u4e4b\u5c18", "\u9644\u9b54\u4e4b\u5c18"
    };
    /**
     * Each name is held 1 s and scrambled for 1 s, so a full cycle of three names takes 6 s.
     */
    private static final long HOLD_MS = 1000;
    private static final long SCRAMBLE_MS = 1000;
    /** Cryptic symbols only: the scramble shows the concept is forming, but reads like noise. */
    private static final String[] GLYPHS = {
            "\u1511", "\u0296", "\u14f5", "\u21b8", "\u14b7", "\u2393", "\u22a3", "\u2351", "\u254e", "\u22ee",
            "\ua58c", "\ua58e", "\u14b2", "\u30ea", "\ud835\ude79", "!\u00a1", "\u1451", "\u2237", "\u14ed",
            "\u2138", "\u268d", "\u234a", "\u2234", "/", "||", "\u2a05"
    };
    // The gradient names never change, so they are built once.
    private static final Component[] GRADIENT_NAMES = buildAllGradients();
    /**
     * Components produced by the glitch cycle, paired with the glitch frame they were made in.
     * Weak keys let entries disappear once the component is no longer referenced.
     */
    private static final Map<Component, Long> GLITCH_MARKS =
            Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Frames are 50 ms long, 20 per second. scramble uses the same frame length.
     */
    private static long glitchFrame() {
        return System.currentTimeMillis() / 50L;
    }

    /**
     * True only if the component was marked during the current 50 ms frame. A mark from an earlier
     * frame counts as false, and so does null.
     */
    public static boolean isGlitchSnapshot(Component component) {
        if (component == null) {
            return false;
        }
        Long mark = GLITCH_MARKS.get(component);
        return mark != null && mark == glitchFrame();
    }

    public CreateDustItem(Properties properties) {
        super(properties);
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        return currentName();
    }

    /** Each name is held as a gradient, then scrambles into the next one. */
    private static Component currentName() {
        // Example: t = 3500 gives slot 1 and 1500 ms in, so progress is 0.5 while scrambling into
        // the name at index 2. floorMod keeps t non-negative.
        long period = NAME_CYCLE.length * (HOLD_MS + SCRAMBLE_MS);
        long t = Math.floorMod(System.currentTimeMillis(), period);
        int slot = (int) (t / (HOLD_MS + SCRAMBLE_MS));
        long inSlot = t % (HOLD_MS + SCRAMBLE_MS);
        if (inSlot < HOLD_MS) {
            return GRADIENT_NAMES[slot];
        }
        double progress = (inSlot - HOLD_MS) / (double) SCRAMBLE_MS;
        return scramble(NAME_CYCLE[(slot + 1) % NAME_CYCLE.length], progress);
    }

    /**
     * Applies the time-based cryptic-symbol cycle to an already-built name. Outside the scramble
     * phase the name is returned unchanged; either way the result is marked for the current frame.
     */
    public static Component glitchCycle(Component base) {
        // A negative progress means the time is outside the scramble phase.
        double progress = GodModeForgedAnimation.scrambleProgress(System.currentTimeMillis());
        if (progress < 0.0) {
            markGlitchSnapshot(base);
            return base;
        }
        String text = base.getString();
        // Empty text is returned without a mark.
        if (text.isEmpty()) {
            return base;
        }
        Component snapshot = scramble(text, progress);
        markGlitchSnapshot(snapshot);
        return snapshot;
    }

    private static void markGlitchSnapshot(Component component) {
        GLITCH_MARKS.put(component, glitchFrame());
    }

    /** Rebuilds with per-glyph colour (the gradient survives) and gradually lets fixed letters appear. */
    private static Component scramble(String target, double progress) {
        int len = target.length();
        long frame = System.currentTimeMillis() / 50L;
        MutableComponent out = Component.m_237119_();
        for (int i = 0; i < len; i++) {
            // Colour depends only on position, so the gradient holds while letters change.
            int rgb = gradientColorFor(i, len);
            // Letter i may settle once progress reaches (i+1)/(len+1). For four letters that is
            // 0.2, 0.4, 0.6 and 0.8, so all can settle before progress 1.
            boolean shouldLock = progress >= (i + 1.0) / (len + 1.0);
            String piece;
            // A settled letter still shows a glyph when its roll is at or below the flicker
            // chance, e.g. 0.175 at progress 0.5.
            if (shouldLock && flip(frame, i, progress) > flickerChance(progress)) {
                piece = String.valueOf(target.charAt(i));
            } else {
                // The salt offset gives the glyph pick a different roll than the lock check.
                int idx = (int) (flip(frame, i, progress + .137) * GLYPHS.length);
                piece = GLYPHS[Math.min(idx, GLYPHS.length - 1)];
            }
            out.m_7220_(Component.m_237113_(piece)
                    .m_130938_(style -> style.m_131148_(TextColor.m_131266_(rgb))));
        }
        return out;
    }

    /** Chance that a locked letter still flickers: present early in the scramble, gone by the end. */
    private static double flickerChance(double progress) {
        return Math.max(0.0, .35 * (1.0 - progress));
    }

    /** A 0..1 value that changes per glyph and frame, but is otherwise stable. */
    private static double flip(long frame, int index, double salt) {
        // A freshly seeded Random repeats its value for the same frame, index and salt, so calls
        // within one frame draw identical text.
        long seed = frame * 1_000_003L + index * 40_933L + (long) (salt * 777_777.0);
        return new Random(seed).nextDouble();
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity livingEntity) {
        // Snapshot before vanilla shrinks the stack so "eat 10 dust" maps to exactly 10 levels.
        int dustCount = stack.m_41613_();
        ItemStack leftover = super.m_5922_(stack, level, livingEntity);
        if (!level.f_46443_ && livingEntity instanceof Player player) {
            // Levels come from the count taken before eating and are granted on the server only.
            player.m_6749_(dustCount * LEVELS_PER_DUST);
            // Outside creative the rest of the stack is consumed, matching the levels granted.
            if (!player.m_150110_().f_35937_ && leftover != ItemStack.f_41583_) {
                leftover.m_41774_(leftover.m_41613_());
            }
        }
        // An emptied stack is returned as the shared empty stack.
        return leftover.m_41619_() ? ItemStack.f_41583_ : leftover;
    }

    /** Pre-renders the gradient form of every name in the cycle. */
    private static Component[] buildAllGradients() {
        Component[] cached = new Component[NAME_CYCLE.length];
        for (int i = 0; i < NAME_CYCLE.length; i++) {
            cached[i] = buildGradient(NAME_CYCLE[i]);
        }
        return cached;
    }

    /** Colours each letter along the hue gradient spanning the name. */
    private static Component buildGradient(String text) {
        MutableComponent name = Component.m_237119_();
        int len = text.length();
        for (int i = 0; i < len; i++) {
            final int index = i;
            name.m_7220_(Component.m_237113_(String.valueOf(text.charAt(i)))
                    .m_130938_(style -> style.m_131148_(TextColor.m_131266_(gradientColorFor(index, len)))));
        }
        return name;
    }

    // Hue runs from 285° down to 195° across the text.
    private static int gradientColorFor(int i, int len) {
        // One-letter names use t = 0, which avoids dividing by zero. Example: len 4 and i 2 give t
        // = 2/3 and a hue of 225°.
        float t = len <= 1 ? 0f : i / (float) (len - 1);
        float hue = (285f + -90f * t) / 360f;
        // HSBtoRGB sets the top alpha byte. The mask leaves plain RGB for TextColor.
        return Color.HSBtoRGB(hue, 0.85f, 1.0f) & 0xFFFFFF;
    }
}
