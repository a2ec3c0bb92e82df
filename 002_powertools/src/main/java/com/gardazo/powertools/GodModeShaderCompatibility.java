/*
 * Bridges optional Iris and Sodium APIs through reflection, so the rest of the code runs whether
 * or not they are installed. Each nested holder looks up its API object and Method handles once,
 * in a static initializer the JVM runs the first time one of its fields is read. The public
 * methods invoke those handles. When a handle is missing they return false or do nothing. After a
 * call fails they clear the handle, so later calls return early.
 */
package com.gardazo.powertools;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

import org.slf4j.Logger;

public final class GodModeShaderCompatibility {

    private static final Logger LOGGER = LogUtils.getLogger();

    private GodModeShaderCompatibility() {}

    /**
     * Lookups run in order, so if a later getMethod fails, the handles already assigned stay set
     * and keep working. A missing Iris class is silent, while any other failure logs one warning.
     */
    private static final class Iris {

        private static Object api;
        private static Method shadowPass;
        private static Method shaderPack;

        static {
            try {
                Class<?> type = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
                api = type.getMethod("getInstance").invoke(null);
                shadowPass = type.getMethod("isRenderingShadowPass");
                shaderPack = type.getMethod("isShaderPackInUse");
            } catch (ClassNotFoundException ignored) {
            } catch (ReflectiveOperationException | LinkageError | RuntimeException error) {
                LOGGER.warn("NPT：无法读取 Iris 阴影阶段", error);
            }
        }
    }

    private static final class Sodium {

        private static Object api;
        private static Method markActive;

        static {
            try {
                Class<?> type = Class.forName("net.caffeinemc.mods.sodium.api.texture.SpriteUtil");
                api = type.getField("INSTANCE").get(null);
                markActive = type.getMethod("markSpriteActive", TextureAtlasSprite.class);
            } catch (ClassNotFoundException ignored) {
            } catch (ReflectiveOperationException | LinkageError | RuntimeException error) {
                LOGGER.warn("NPT：无法激活 Sodium 星空动画", error);
            }
        }
    }

    public static boolean isRenderingShadowPass() {
        if (Iris.shadowPass == null) {
            return false;
        }
        try {
            // Boolean.TRUE.equals turns a null or non-Boolean result into false.
            return Boolean.TRUE.equals(Iris.shadowPass.invoke(Iris.api));
        } catch (ReflectiveOperationException | LinkageError | RuntimeException error) {
            // Clearing the handle sends every later call down the early false return, so the
            // failure is logged only once.
            Iris.shadowPass = null;
            LOGGER.warn("NPT：Iris 阴影阶段查询失败", error);
            return false;
        }
    }

    public static boolean isShaderPackInUse() {
        if (Iris.shaderPack == null) {
            return false;
        }
        try {
            return Boolean.TRUE.equals(Iris.shaderPack.invoke(Iris.api));
        } catch (ReflectiveOperationException | LinkageError | RuntimeException error) {
            Iris.shaderPack = null;
            LOGGER.warn("NPT：Iris 光影状态查询失败", error);
            return false;
        }
    }

    public static void markSpriteActive(TextureAtlasSprite sprite) {
        // A null sprite returns here, so invoke never receives it.
        if (Sodium.markActive == null || sprite == null) {
            return;
        }
        try {
            Sodium.markActive.invoke(Sodium.api, sprite);
        } catch (ReflectiveOperationException | LinkageError | RuntimeException error) {
            Sodium.markActive = null;
            LOGGER.warn("NPT：Sodium 星空动画激活失败", error);
        }
    }
}
