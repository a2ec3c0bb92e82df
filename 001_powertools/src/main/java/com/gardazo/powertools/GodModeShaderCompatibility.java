/*
 * Optional bridge to the Iris/Oculus shader API and Embeddium's sprite utility, reached only
 * through reflection so the mod runs without either. Each nested holder class resolves its methods
 * in a static initialiser on first use. An absent class leaves the handles null, and the matching
 * public method then answers false or does nothing. A handle that throws is nulled and logged, so
 * that integration stays off for the rest of the session.
 */
package com.gardazo.powertools;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

import org.slf4j.Logger;

public final class GodModeShaderCompatibility {
    private static final Logger LOGGER = LogUtils.getLogger();

    private GodModeShaderCompatibility() {
    }

    /**
     * The JVM initialises this class the first time a query reads one of its fields, so the lookup
     * and any warning happen on first use, not at mod load.
     */
    private static final class Iris {
        private static Object api;
        private static Method shadowPass;
        private static Method shaderPack;

        static {
            // Tries the first name, then the second; break stops at the first one that resolves.
            // ClassNotFoundException moves on silently, while other errors are logged.
            for (String name : new String[]{"net.irisshaders.iris.api.v0.IrisApi", "net.coderbot.iris.api.v0.IrisApi"}) {
                try {
                    Class<?> type = Class.forName(name);
                    api = type.getMethod("getInstance").invoke(null);
                    shadowPass = type.getMethod("isRenderingShadowPass");
                    shaderPack = type.getMethod("isShaderPackInUse");
                    break;
                } catch (ClassNotFoundException ignored) {
                } catch (ReflectiveOperationException | LinkageError | RuntimeException error) {
                    LOGGER.warn("NPT：无法读取 Oculus 光影接口", error);
                }
            }
        }
    }

    private static final class Embeddium {
        private static Method markActive;

        static {
            try {
                Class<?> type = Class.forName("me.jellysquid.mods.sodium.client.render.texture.SpriteUtil");
                markActive = type.getMethod("markSpriteActive", TextureAtlasSprite.class);
            } catch (ClassNotFoundException ignored) {
            } catch (ReflectiveOperationException | LinkageError | RuntimeException error) {
                LOGGER.warn("NPT：无法激活 Embeddium 星空动画", error);
            }
        }
    }

    /**
     * Answers false when the handle is missing. Otherwise it answers true only if the call
     * returned Boolean.TRUE, so a null return also counts as false.
     */
    public static boolean isRenderingShadowPass() {
        if (Iris.shadowPass == null) return false;
        try {
            return Boolean.TRUE.equals(Iris.shadowPass.invoke(Iris.api));
        } catch (ReflectiveOperationException | LinkageError | RuntimeException error) {
            // Nulling the handle sends later calls to the early false return, so a failing API
            // logs one warning instead of one per call.
            Iris.shadowPass = null;
            LOGGER.warn("NPT：Oculus 阴影阶段查询失败", error);
            return false;
        }
    }

    public static boolean isShaderPackInUse() {
        if (Iris.shaderPack == null) return false;
        try {
            return Boolean.TRUE.equals(Iris.shaderPack.invoke(Iris.api));
        } catch (ReflectiveOperationException | LinkageError | RuntimeException error) {
            Iris.shaderPack = null;
            LOGGER.warn("NPT：Oculus 光影状态查询失败", error);
            return false;
        }
    }

    public static void markSpriteActive(TextureAtlasSprite sprite) {
        // Skips a null sprite before invoking. The method is static, hence the null receiver.
        if (Embeddium.markActive == null || sprite == null) return;
        try {
            Embeddium.markActive.invoke(null, sprite);
        } catch (ReflectiveOperationException | LinkageError | RuntimeException error) {
            Embeddium.markActive = null;
            LOGGER.warn("NPT：Embeddium 星空动画激活失败", error);
        }
    }
}
