/*
 * Item whose display name cycles over time: each of three names is held for one second as a
 * precomputed gradient, then scrambled for one second into the next name. glitchCycle applies the
 * same scramble to any component, with its timing supplied by GodModeForgedAnimation. Each result
 * is recorded in a weak map against the current 50 ms frame, so isGlitchSnapshot can tell whether
 * a component was produced in this frame. Finishing use grants experience levels equal to the
 * stack count and empties the stack for players who are not in creative mode.
 */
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

public final class CreateDustItem extends Item {
    public static final int LEVELS_PER_DUST = 1;

    // 创造之尘的名字会依次切换的核心名称
    private static final String[] NAME_CYCLE = {
            "\u521b\u9020\u4e4b\u5c18",
            "\u5b17\u53d8\u4e4b\u5c18",
            "\u9644\u9b54\u4e4b\u5c18"
    };
    private static final long HOLD_MS = 1000; // 名字保持清晰的时长（毫秒）
    private static final long SCRAMBLE_MS = 1000; // 闪烁乱码过渡的时长（毫秒）
    /**
     * Pool of glyphs shown for characters that have not settled; some entries are two characters,
     * so a scrambled string can be longer than its target.
     */
    private static final String[] GLYPHS = {
            "\u1511", "\u0296", "\u14f5", "\u21b8", "\u14b7", "\u2393", "\u22a3",
            "\u2351", "\u254e", "\u22ee", "\ua58c", "\ua58e", "\u14b2", "\u30ea",
            "\ud835\ude79", "!\u00a1", "\u1451", "\u2237", "\u14ed", "\u2138",
            "\u268d", "\u234a", "\u2234", "/", "||", "\u2a05"
    };

    /**
     * Built during static initialisation, after NAME_CYCLE, which is declared above it.
     */
    private static final Component[] GRADIENT_NAMES = buildAllGradients();

    /**
     * 闪烁快照的标记表：记录组件被登记时所在的帧；弱引用，组件回收后条目随之消失。
     */
    private static final Map<Component, Long> GLITCH_MARKS =
            Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Uses the same 50 ms frame formula as scramble, so a mark stays true only within the window
     * in which it was made.
     */
    private static long glitchFrame() {
        // 一帧约 50ms
        return System.currentTimeMillis() / 50L;
    }

    /** 该组件是否在本帧被登记为闪烁快照。 */
    public static boolean isGlitchSnapshot(Component component) {
        if (component == null) {
            return false;
        }
        // Marks left from earlier frames read as false.
        Long mark = GLITCH_MARKS.get(component);
        return mark != null && mark.longValue() == glitchFrame();
    }

    public CreateDustItem(Properties properties) {
        super(properties);
    }

    @Override
    public Component getName(ItemStack stack) {
        // The stack is ignored, so every stack shows the same name at the same moment.
        return currentName();
    }

    private static Component currentName() {
        // The period is 3 × 2000 = 6000 ms. At elapsed 3400, index is 1 and within is 1400, so the
        // name scrambles toward NAME_CYCLE[2] at progress 0.4.
        long period = NAME_CYCLE.length * (HOLD_MS + SCRAMBLE_MS);
        long elapsed = Math.floorMod(System.currentTimeMillis(), period);
        int index = (int) (elapsed / (HOLD_MS + SCRAMBLE_MS));
        long within = elapsed % (HOLD_MS + SCRAMBLE_MS);

        if (within < HOLD_MS) {
            return GRADIENT_NAMES[index];
        }
        double rawProgress = (within - HOLD_MS) / (double) SCRAMBLE_MS;
        // The scramble targets the next name, so when it ends the text already matches the
        // gradient name about to be held; index 2 wraps to 0.
        return scramble(NAME_CYCLE[(index + 1) % NAME_CYCLE.length], rawProgress);
    }

    /**
     * 按当前闪烁进度打乱基座组件的文字；进度为负时原样返回基座。
     * 返回前把结果登记为本帧快照（文字为空时除外）。
     */
    public static Component glitchCycle(Component base) {
        double flicker = GodModeForgedAnimation.scrambleProgress(System.currentTimeMillis());
        // A negative progress means no flicker, so the base is marked and returned unchanged.
        if (flicker < 0) {
            markGlitchSnapshot(base);
            return base;
        }
        String text = base.getString();
        // Empty text is returned without a mark.
        if (text.isEmpty()) {
            return base;
        }
        Component snapshot = scramble(text, flicker);
        markGlitchSnapshot(snapshot);
        return snapshot;
    }

    private static void markGlitchSnapshot(Component component) {
        GLITCH_MARKS.put(component, glitchFrame());
    }

    /**
     * Character i settles once progress reaches (i+1)/(len+1); with len 4 that happens at 0.2 for
     * the first character and 0.8 for the last. The output carries only gradient colours, not the
     * style of the text it came from.
     */
    private static Component scramble(String target, double progress) {
        int len = target.length();
        long frame = System.currentTimeMillis() / 50L; // 约 20 帧/秒
        MutableComponent out = Component.empty();
        for (int i = 0; i < len; i++) {
            int rgb = gradientColorFor(i, len);
            boolean settled = progress >= (i + 1.0) / (len + 1.0);
            String glyph;
            // Even a settled character shows a glyph while its roll is at or below flickerChance,
            // which falls from 0.35 at progress 0 to 0 at progress 1.
            if (settled && flip(frame, i, progress) > flickerChance(progress)) {
                glyph = String.valueOf(target.charAt(i));
            } else {
                // The salt is offset so the glyph pick is independent of the settle roll.
                int g = (int) (flip(frame, i, progress + 0.137) * GLYPHS.length);
                glyph = GLYPHS[Math.min(g, GLYPHS.length - 1)];
            }
            out.append(Component.literal(glyph)
                    .withStyle(style -> style.withColor(TextColor.fromRgb(rgb))));
        }
        return out;
    }

    private static double flickerChance(double progress) {
        // 越接近结束(progress→1)闪烁概率越低，趋近清晰
        return Math.max(0, 0.35 * (1.0 - progress));
    }

    /**
     * Seeding from frame, index and salt makes the same inputs give the same value in [0,1).
     */
    private static double flip(long frame, int index, double salt) {
        long seed = frame * 1000003L + index * 40933L + (long) (salt * 777777);
        return new Random(seed).nextDouble();
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity livingEntity) {
        // Read before super.finishUsingItem, which may change the stack.
        int levelsGranted = stack.getCount() * LEVELS_PER_DUST;
        ItemStack remaining = super.finishUsingItem(stack, level, livingEntity);

        if (!level.isClientSide && livingEntity instanceof Player player) {
            player.giveExperienceLevels(levelsGranted);
            // A non-creative player loses the whole remaining stack, so using 16 dust grants 16
            // levels at once.
            if (!player.getAbilities().instabuild && !remaining.isEmpty()) {
                remaining.shrink(remaining.getCount());
            }
        }

        return remaining.isEmpty() ? ItemStack.EMPTY : remaining;
    }

    // 把每个名字预先转换成逐字着色的组件，循环中直接查表，避免每帧重建对象
    private static Component[] buildAllGradients() {
        Component[] cached = new Component[NAME_CYCLE.length];
        for (int n = 0; n < NAME_CYCLE.length; n++) {
            cached[n] = buildGradient(NAME_CYCLE[n]);
        }
        return cached;
    }

    // 把每个字标上对应的渐变色（逐字 HSB 渐变）
    private static Component buildGradient(String text) {
        MutableComponent name = Component.empty();
        int len = text.length();
        for (int i = 0; i < len; i++) {
            final int index = i;
            name.append(Component.literal(String.valueOf(text.charAt(i)))
                    .withStyle(style -> style.withColor(TextColor.fromRgb(gradientColorFor(index, len)))));
        }
        return name;
    }

    // 整个名字从左到右：色相由 285°（紫）渐变到 195°（天蓝）
    private static int gradientColorFor(int i, int len) {
        // Hue runs from 285° on the first character to 195° on the last. For three characters the
        // middle one gets t = 0.5, or 240°. A single character uses t = 0.
        float t = (len <= 1) ? 0f : (float) i / (len - 1);
        float hue = (285f + (-90f) * t) / 360f;
        // The mask drops the alpha byte that HSBtoRGB sets.
        return Color.HSBtoRGB(hue, 0.85f, 1.0f) & 0xFFFFFF;
    }
}
