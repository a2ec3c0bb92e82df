package com.gardazo.powertools;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

/** Fallback that kills or removes entities regardless of normal damage handling. */
public final class GodModeForceKill {

    /** Reflective handle to the protected Entity.setRemoved, or null when unavailable. */
    private static final Method SET_REMOVED = findSetRemoved();

    /**
     * A concurrent map so computeIfAbsent runs the class scan atomically per class across threads.
     */
    private static final Map<Class<?>, List<Field>> HEALTH_FIELDS = new ConcurrentHashMap<>();

    private GodModeForceKill() {}

    /** Drives zeroed health through the real combat/death pipeline, discarding afterwards if needed. */
    public static void annihilateLiving(LivingEntity target, DamageSource source) {
        if (target.m_213877_()) return;
        // Custom health fields are zeroed first so entities that track their own health cannot
        // outlast the hit.
        zeroCustomHealth(target);
        target.f_19802_ = 0;
        try { target.m_6469_(source, Float.MAX_VALUE); }
        catch (Throwable ignored) {
            // A rejected hit is covered by the health fallback below.
        }
        // Health fallback for a target that still passes this check after the hit, whether the hit
        // threw or was absorbed.
        if (target.m_6084_()) {
            target.m_21153_(0.0F);
            try { target.m_6667_(source); }
            catch (Throwable ignored) {}
        }
        // Ender dragons are not hard-removed.
        if (target instanceof EnderDragon) return;
        // hardRemove begins with the same early-exit check, so calling it after a completed death
        // does nothing extra.
        hardRemove(target);
    }

    /** Removes any entity, zeroing custom health first when it is living. */
    public static void annihilate(Entity target) {
        if (target.m_213877_()) return;
        if (target instanceof LivingEntity living) zeroCustomHealth(living);
        hardRemove(target);
    }

    /** Zero every non-static, non-final float/double field whose name contains "health". */
    private static void zeroCustomHealth(Entity target) {
        for (Field field : healthFieldsOf(target.getClass())) {
            try {
                if (field.getType() == float.class) field.setFloat(target, 0.0F);
                else if (field.getType() == double.class) field.setDouble(target, 0.0D);
            }
            catch (Throwable ignored) {
                // Never block removal on one bad field.
            }
        }
    }

    /** Collect every health field once per class, walking the whole inheritance chain. */
    private static List<Field> healthFieldsOf(Class<?> type) {
        return HEALTH_FIELDS.computeIfAbsent(type, key -> {
            List<Field> found = new ArrayList<>();
            // The walk stops before Object, so health fields declared in superclasses are
            // collected as well.
            for (Class<?> current = key; current != null && current != Object.class;
                 current = current.getSuperclass()) {
                for (Field field : current.getDeclaredFields()) {
                    int mods = field.getModifiers();
                    // Static fields are shared by every instance and final ones cannot be written
                    // through setFloat, so both are skipped.
                    if (Modifier.isStatic(mods) || Modifier.isFinal(mods)) continue;
                    if (field.getType() != float.class && field.getType() != double.class) continue;
                    // The match ignores case, so maxHealth, HEALTH and health all count.
                    if (!field.getName().toLowerCase().contains("health")) continue;
                    try { field.setAccessible(true); found.add(field); }
                    catch (Throwable ignored) { /* inaccessible field: skip it */ }
                }
            }
            // An empty list is cached too, so classes without health fields are not scanned again.
            return found;
        });
    }

    private static void hardRemove(Entity target) {
        if (target.m_213877_()) return;
        if (SET_REMOVED != null) {
            try { SET_REMOVED.invoke(target, Entity.RemovalReason.DISCARDED); }
            // A blocked reflective call must not stop the fallback removal below.
            catch (Throwable ignored) {}
        }
        // Safety net: always run the normal public discard path too.
        if (!target.m_213877_()) {
            try { target.m_146870_(); }
            catch (Throwable ignored) {}
        }
    }

    private static Method findSetRemoved() {
        try {
            // Looked up by its mapped name; null when it cannot be resolved.
            Method method = Entity.class.getDeclaredMethod("setRemoved", Entity.RemovalReason.class);
            method.setAccessible(true);
            return method;
        }
        // A rename or accessor block only drops the fallback.
        catch (Throwable ignored) {
            return null;
        }
    }
}
