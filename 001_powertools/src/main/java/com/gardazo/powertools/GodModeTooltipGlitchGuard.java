/*
 * Client-side tooltip hook for stacks with a positive GodModeEnchantBonus, other than CREATE_DUST.
 * It scrambles the tooltip's first line with CreateDustItem.glitchCycle and appends a bonus line
 * unless one is already there. It runs at lowest priority, so it sees the element list after other
 * listeners have changed it. When the header is a custom TooltipComponent, it finds that
 * component's name field by reflection, using a per-class cache, and rewrites it. If no field
 * fits, it inserts a scrambled name above the header instead. A canceled event cannot be patched,
 * so it is only logged, once per item class and bonus.
 */
package com.gardazo.powertools;

import com.mojang.datafixers.util.Either;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod.EventBusSubscriber(modid = GardazoPowerTools.MOD_ID, value = Dist.CLIENT)
public final class GodModeTooltipGlitchGuard {

    private static final Logger LOGGER = LoggerFactory.getLogger(GardazoPowerTools.MOD_ID);

    /** 缓存每个自定义 tooltip 组件类"名字字段"的反射结果。 */
    private static final WeakHashMap<Class<?>, Field> NAME_FIELD_CACHE = new WeakHashMap<>();
    /**
     * Header class names already reported, so the fallback warning prints once per class.
     */
    private static final Set<String> WARNED_FALLBACK = new HashSet<>();
    /**
     * Keys of the form itemClass:bonus already logged by warnCanceledTooltip.
     */
    private static final Set<String> WARNED_CANCELED = new HashSet<>();

    private GodModeTooltipGlitchGuard() {
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onGatherComponents(RenderTooltipEvent.GatherComponents event) {
        // A canceled event will not be drawn, so patching the list would have no effect; the event
        // is only reported.
        if (event.isCanceled()) {
            warnCanceledTooltip(event);
            return;
        }

        ItemStack stack = event.getItemStack();
        if (stack.m_41619_() || stack.m_150930_(GodModeItems.CREATE_DUST.get())) {
            return;
        }
        int bonus = GodModeEnchantBonus.get(stack);
        if (bonus <= 0) {
            return;
        }
        List<Either<FormattedText, TooltipComponent>> elements = event.getTooltipElements();
        if (elements.isEmpty()) {
            return;
        }

        // Only element 0 is treated as the title. A text header is replaced in place; a custom
        // component header is rewritten through its name field.
        Either<FormattedText, TooltipComponent> head = elements.get(0);
        if (head.left().isPresent()) {
            // Skips empty text and text that CreateDustItem.isGlitchSnapshot accepts, leaving
            // those lines as they are.
            if (head.left().get() instanceof Component text
                    && !text.getString().isEmpty()
                    && !CreateDustItem.isGlitchSnapshot(text)) {
                elements.set(0, Either.left(CreateDustItem.glitchCycle(text)));
            }
        } else if (head.right().isPresent()) {
            TooltipComponent custom = head.right().get();
            // When no name field could be rewritten, a scrambled copy of the m_41786_ Component is
            // inserted at index 0. The name then shows twice: plain inside the component and
            // scrambled above it.
            if (!glitchCustomHeaderName(custom)) {
                Component name = stack.m_41786_();
                if (!name.getString().isEmpty()) {
                    elements.add(0, Either.left(CreateDustItem.glitchCycle(name)));
                }
                if (WARNED_FALLBACK.add(custom.getClass().getName())) {
                    LOGGER.warn("[{}] 自定义标题组件 {} 里没匹配到名字字段，已在它上方兜底插一行乱码名（名字会双份出现一次）。把这条日志反馈给作者可以做精确适配。",
                            GardazoPowerTools.MOD_ID, custom.getClass().getName());
                }
            }
        }
        // The bonus line is matched by its plain text; for example, bonus 3 gives "神锻附魔： + 3". If
        // any text element already reads exactly that, the method returns without appending.
        String title = "神锻附魔： + " + bonus;
        for (Either<FormattedText, TooltipComponent> element : elements) {
            if (element.left().isPresent()
                    && element.left().get() instanceof Component text
                    && title.equals(text.getString())) {
                return;
            }
        }
        elements.add(Either.left(GodModeEnchantBonus.bonusLine(bonus)));
    }

    /**
     * Logs a canceled tooltip for a bonus stack. The key joins the item class and the bonus, for
     * example SomeItem:3. The synchronized add lets only the first occurrence of each key reach
     * the log.
     */
    private static void warnCanceledTooltip(RenderTooltipEvent.GatherComponents event) {
        ItemStack stack = event.getItemStack();
        int bonus = GodModeEnchantBonus.get(stack);
        if (stack.m_41619_() || bonus <= 0) {
            return;
        }
        String key = stack.m_41720_().getClass().getName() + ":" + bonus;
        synchronized (WARNED_CANCELED) {
            if (!WARNED_CANCELED.add(key)) return;
        }
        LOGGER.warn("[{}] 提示框事件被整体取消，神造附魔乱码与描述行无法补回：" +
                        " event={}, itemClass={}, bonus={}, tooltipElements={}。" +
                        "请提供这条日志附近的 latest.log 以定位冲突模组。",
                GardazoPowerTools.MOD_ID,
                event.getClass().getName(),
                stack.m_41720_().getClass().getName(),
                bonus,
                event.getTooltipElements().size());
    }

    /**
     * Returns true when no fallback line is needed: the field was rewritten, or it held a
     * non-Component or empty value. Returns false when no field was found or reading or writing it
     * threw, which makes the caller insert the fallback line.
     */
    private static boolean glitchCustomHeaderName(TooltipComponent header) {
        Field field = findNameField(header.getClass());
        if (field == null) return false;
        try {
            Object value = field.get(header);
            if (!(value instanceof Component text)) return true;
            if (text.getString().isEmpty()) return true;
            field.set(header, CreateDustItem.glitchCycle(text));
            return true;
        } catch (ReflectiveOperationException | RuntimeException exception) {
            return false;
        }
    }

    /**
     * Scores every non-static, Component-typed field on the class and its superclasses up to
     * Object, then caches the winner per class, including a null result.
     */
    private static Field findNameField(Class<?> headerClass) {
        synchronized (NAME_FIELD_CACHE) {
            // Uses containsKey rather than a null check, because a cached null records a failed
            // search that must not be repeated.
            if (NAME_FIELD_CACHE.containsKey(headerClass)) {
                return NAME_FIELD_CACHE.get(headerClass);
            }
            List<Field> components = new ArrayList<>();
            Field best = null;
            int bestScore = Integer.MIN_VALUE;
            for (Class<?> type = headerClass; type != null && type != Object.class; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers)) continue;
                    if (!Component.class.isAssignableFrom(field.getType())) continue;
                    components.add(field);
                    String name = field.getName().toLowerCase(Locale.ROOT);
                    // Fields named for style, colour, format, rarity or tooltip stay in the
                    // candidate list for the single-field fallback but are never scored.
                    if (containsAny(name, "rarity", "style", "color", "format", "tooltip")) continue;
                    // Examples: a final field named displayName scores 10 + 8 + 1 = 19, and a
                    // non-final title scores 10 + 5 = 15. A field named value scores 0, yet it
                    // still beats Integer.MIN_VALUE, so any unexcluded field can win if nothing
                    // scores higher.
                    int score = 0;
                    if (containsAny(name, "name", "title", "label", "display", "text")) score += 10;
                    if (name.contains("name")) score += 8;
                    if (name.contains("title") || name.contains("label")) score += 5;
                    if (Modifier.isFinal(modifiers)) score += 1;
                    // Strict > keeps the first field found on a tie. Subclass fields are walked
                    // before superclass fields.
                    if (score > bestScore) {
                        bestScore = score;
                        best = field;
                    }
                }
            }
            // Reached only when every Component field was excluded by name; a lone field is then
            // used anyway.
            if (best == null && components.size() == 1) {
                // 整个类只有一个 Component 字段，它是名字的概率最高。
                best = components.get(0);
            }
            // If setAccessible throws, for example at a module boundary, null is cached, so that
            // class always takes the fallback without retrying.
            if (best != null) {
                try {
                    best.setAccessible(true);
                } catch (RuntimeException exception) {
                    best = null;
                }
            }
            NAME_FIELD_CACHE.put(headerClass, best);
            return best;
        }
    }

    /**
     * Plain substring test. The callers pass a name already lower-cased with Locale.ROOT, so
     * matching ignores case.
     */
    private static boolean containsAny(String value, String... needles) {
        for (String needle : needles) {
            if (value.contains(needle)) return true;
        }
        return false;
    }
}
