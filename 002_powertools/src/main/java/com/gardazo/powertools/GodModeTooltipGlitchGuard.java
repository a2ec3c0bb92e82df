/*
 * Rewrites client tooltips for stacks with a positive enchant bonus. The item-name header goes
 * through CreateDustItem.glitchCycle, and one bonus line is appended. The listener runs at lowest
 * priority, so it edits the element list after other listeners have built it. A custom
 * TooltipComponent header is changed by rewriting a Component field chosen by name scoring and
 * cached per class. If no field fits, a glitched name line is inserted above the header instead.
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
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EventBusSubscriber(modid = "novoldpowertools", value = Dist.CLIENT)
public final class GodModeTooltipGlitchGuard {

    private static final Logger LOGGER = LoggerFactory.getLogger("novoldpowertools");
    /**
     * Maps a component class to its chosen field, or to null when none fits. Null entries are
     * cached too, which is why the lookup tests containsKey. Weak keys let entries go when a class
     * is unloaded.
     */
    private static final WeakHashMap<Class<?>, Field> NAME_FIELD_CACHE = new WeakHashMap<>();
    private static final Set<String> WARNED_FALLBACK = new HashSet<>();
    private static final Set<String> WARNED_CANCELED = new HashSet<>();

    private GodModeTooltipGlitchGuard() {}

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onGatherComponents(RenderTooltipEvent.GatherComponents event) {
        // A canceled tooltip is not drawn, so nothing is edited and only a warning is logged.
        if (event.isCanceled()) {
            warnCanceledTooltip(event);
            return;
        }
        ItemStack stack = event.getItemStack();
        if (stack.isEmpty() || stack.is(GodModeItems.CREATE_DUST.get())) {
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

        Either<FormattedText, TooltipComponent> first = elements.get(0);
        // A text header is replaced only if it is non-blank and not already accepted by
        // CreateDustItem.isGlitchSnapshot, which keeps it from being glitched twice.
        if (first.left().isPresent()) {
            if (first.left().get() instanceof Component line
                    && !line.getString().isEmpty()
                    && !CreateDustItem.isGlitchSnapshot(line)) {
                elements.set(0, Either.left(CreateDustItem.glitchCycle(line)));
            }
        } else if (first.right().isPresent()) {
            TooltipComponent component = first.right().get();
            // When no name field could be rewritten, the hover name is added above the custom
            // header and appears twice. The warning is logged only when Set.add reports a class
            // name not seen before.
            if (!glitchCustomHeaderName(component)) {
                Component name = stack.getHoverName();
                if (!name.getString().isEmpty()) {
                    elements.add(0, Either.left(CreateDustItem.glitchCycle(name)));
                }
                if (WARNED_FALLBACK.add(component.getClass().getName())) {
                    LOGGER.warn(
                            "[novoldpowertools] 自定义标题组件 {} 里没匹配到名字字段，"
                                    + "已在它上方兜底插一行乱码名（名字会双份出现一次）。"
                                    + "把这条日志反馈给作者可以做精确适配。",
                            component.getClass().getName());
                }
            }
        }

        // If any Component line already has exactly this text, nothing is appended, so the bonus
        // line shows once.
        String bonusText = "神锻附魔： + " + bonus;
        for (Either<FormattedText, TooltipComponent> element : elements) {
            if (element.left().isPresent()
                    && element.left().get() instanceof Component line
                    && bonusText.equals(line.getString())) {
                return;
            }
        }
        elements.add(Either.left(GodModeEnchantBonus.bonusLine(bonus)));
    }

    private static void warnCanceledTooltip(RenderTooltipEvent.GatherComponents event) {
        ItemStack stack = event.getItemStack();
        int bonus = GodModeEnchantBonus.get(stack);
        if (stack.isEmpty() || bonus <= 0) {
            return;
        }

        // The key is the item class name plus ":" and the bonus, e.g. ending in ":3", so each pair
        // warns once. The set is guarded by its own lock.
        String key = stack.getItem().getClass().getName() + ":" + bonus;
        synchronized (WARNED_CANCELED) {
            if (!WARNED_CANCELED.add(key)) {
                return;
            }
        }

        LOGGER.warn(
                "[novoldpowertools] 提示框事件被整体取消，神造附魔乱码与描述行无法补回："
                        + " event={}, itemClass={}, bonus={}, tooltipElements={}。"
                        + "请提供这条日志附近的 latest.log 以定位冲突模组。",
                event.getClass().getName(),
                stack.getItem().getClass().getName(),
                bonus,
                event.getTooltipElements().size());
    }

    /**
     * Returns true once a field is found and read, even if it holds no Component, which stops the
     * caller's fallback. Returns false when no field fits or reflection throws.
     */
    private static boolean glitchCustomHeaderName(TooltipComponent component) {
        Field field = findNameField(component.getClass());
        if (field == null) {
            return false;
        }
        try {
            Object raw = field.get(component);
            if (!(raw instanceof Component name)) {
                return true;
            }
            if (!name.getString().isEmpty()) {
                field.set(component, CreateDustItem.glitchCycle(name));
            }
            return true;
        } catch (ReflectiveOperationException | RuntimeException ex) {
            return false;
        }
    }

    /**
     * Looks only at instance fields typed as Component, in the class and then its superclasses.
     * Names containing rarity, style, color, format or tooltip are skipped. Others score 10 for
     * name, title, label, display or text, 8 more for name, 5 more for title or label, and 1 more
     * if final. A final displayName scores 19 and a plain title scores 15. Any other name scores
     * 0, which still beats the start value. Ties keep the first field seen.
     */
    private static Field findNameField(Class<?> type) {
        synchronized (NAME_FIELD_CACHE) {
            if (NAME_FIELD_CACHE.containsKey(type)) {
                return NAME_FIELD_CACHE.get(type);
            }

            List<Field> componentFields = new ArrayList<>();
            Field best = null;
            int bestScore = Integer.MIN_VALUE;
            for (Class<?> current = type; current != null && current != Object.class; current = current.getSuperclass()) {
                for (Field field : current.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || !Component.class.isAssignableFrom(field.getType())) {
                        continue;
                    }
                    componentFields.add(field);
                    String name = field.getName().toLowerCase(Locale.ROOT);
                    if (containsAny(name, "rarity", "style", "color", "format", "tooltip")) {
                        continue;
                    }

                    int score = 0;
                    if (containsAny(name, "name", "title", "label", "display", "text")) {
                        score += 10;
                    }
                    if (name.contains("name")) {
                        score += 8;
                    }
                    if (name.contains("title") || name.contains("label")) {
                        score += 5;
                    }
                    if (Modifier.isFinal(field.getModifiers())) {
                        score += 1;
                    }

                    if (score > bestScore) {
                        bestScore = score;
                        best = field;
                    }
                }
            }

            // Reached only when every Component field was skipped by name, and then a lone such
            // field is used anyway.
            if (best == null && componentFields.size() == 1) {
                best = componentFields.get(0);
            }
            if (best != null) {
                try {
                    // If access is refused, the class is cached as null and always takes the
                    // fallback.
                    best.setAccessible(true);
                } catch (RuntimeException ex) {
                    best = null;
                }
            }
            NAME_FIELD_CACHE.put(type, best);
            return best;
        }
    }

    private static boolean containsAny(String value, String... words) {
        for (String word : words) {
            if (value.contains(word)) {
                return true;
            }
        }
        return false;
    }
}
