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

/**
 * Kill primitives that do not rely on the entity accepting damage.
 *
 * <p>Some entities keep their own health field apart from vanilla health, so every non-static, non-final
 * float/double field whose name mentions "health" is zeroed before the entity is removed. Ender dragons are the
 * exception: they are killed but never hard-removed.
 */
public final class GodModeForceKill {

    /** {@link Entity#setRemoved(Entity.RemovalReason)}, looked up reflectively once; null when unavailable. */
    private static final Method SET_REMOVED = findSetRemoved();

    /** Per entity class: its non-static, non-final float/double fields whose name contains "health". */
    private static final Map<Class<?>, List<Field>> HEALTH_FIELDS = new ConcurrentHashMap<>();

    private GodModeForceKill() {}

    /** Living kill: custom health zeroed, maximal damage, forced death if still alive, then hard removal. */
    public static void annihilateLiving(LivingEntity living, DamageSource deathSource) {
        // Already-removed entities are left alone, so calling this twice does nothing more.
        if (living.isRemoved()) return;
        zeroCustomHealth(living);
        // Clears the post-hit invulnerability window, so this hurt is not ignored as a repeat hit.
        living.invulnerableTime = 0;
        try {
            // Anything thrown by an entity's own hurt is swallowed, so the forced-death fallback
            // below still runs.
            living.hurt(deathSource, Float.MAX_VALUE);
        } catch (Throwable ignored) {}
        if (living.isAlive()) {
            // The hurt did not kill it: force vanilla health to zero and run the death flow directly.
            living.setHealth(0.0F);
            try {
                living.die(deathSource);
            } catch (Throwable ignored) {}
        }
        // Ender dragons are not hard-removed; every other living entity is.
        if (living instanceof EnderDragon) return;
        hardRemove(living);
    }

    /** Hard removal, zeroing custom health fields first for living entities. */
    public static void annihilate(Entity entity) {
        if (entity.isRemoved()) return;
        if (entity instanceof LivingEntity livingEntity) zeroCustomHealth(livingEntity);
        hardRemove(entity);
    }

    private static void zeroCustomHealth(Entity target) {
        // Each field has its own try, so one field that refuses the write does not stop the others
        // from being zeroed.
        for (Field field : healthFieldsOf(target.getClass())) try {
            if (field.getType() == float.class) {
                field.setFloat(target, 0.0F);
            } else if (field.getType() == double.class) {
                field.setDouble(target, 0.0D);
            }
        } catch (Throwable ignored) {}
    }

    private static List<Field> healthFieldsOf(Class<?> target) {
        // Computed once per concrete class. The walk climbs the superclasses, so inherited fields
        // are included too.
        return HEALTH_FIELDS.computeIfAbsent(target, clazz -> {
            List<Field> found = new ArrayList<>();
            for (Class<?> type = clazz; type != null && type != Object.class; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    // Static fields are shared by every instance, and final fields are skipped, so
                    // only per-entity mutable state is written.
                    if (Modifier.isStatic(field.getModifiers())) continue;
                    if (Modifier.isFinal(field.getModifiers())) continue;
                    Class<?> fieldType = field.getType();
                    if (fieldType != float.class && fieldType != double.class) continue;
                    // The match ignores case and any position in the name, so a field such as
                    // maxHealth is zeroed as well.
                    if (!field.getName().toLowerCase().contains("health")) continue;
                    // A field that cannot be made accessible is left out rather than aborting the
                    // scan.
                    try { field.setAccessible(true); found.add(field); } catch (Throwable ignored) {}
                }
            }
            return found;
        });
    }

    private static void hardRemove(Entity entity) {
        if (entity.isRemoved()) return;
        // The reflective setRemoved is tried first. discard is the fallback when the method is
        // missing or the entity is still present afterwards.
        if (SET_REMOVED != null) try {
            SET_REMOVED.invoke(entity, Entity.RemovalReason.DISCARDED);
        } catch (Throwable ignored) {}
        if (!entity.isRemoved()) try {
            entity.discard();
        } catch (Throwable ignored) {}
    }

    /** Looks up {@code setRemoved} by name and signature; null when it cannot be found or opened. */
    private static Method findSetRemoved() {
        try {
            Method method = Entity.class.getDeclaredMethod("setRemoved", Entity.RemovalReason.class);
            method.setAccessible(true);
            return method;
        } catch (Throwable thrown) {
            return null;
        }
    }
}
