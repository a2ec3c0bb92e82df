/*
 * Builds a fixed set of fully qualified names, in the form owner.method, for eight server player,
 * packet-listener and player-list methods, which contains() then tests against. The names are not
 * written as strings. Each method reference is cast to a serializable functional interface, and
 * its writeReplace yields a SerializedLambda naming the implementing class and method. The set
 * therefore follows the names those methods actually have at runtime.
 */
package com.gardazo.powertools;

import java.io.Serializable;
import java.lang.invoke.SerializedLambda;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.network.protocol.game.ServerboundMoveVehiclePacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;

final class NativeMoveNames {

    /**
     * Built once during class initialisation. If any lookup fails, the IllegalStateException
     * aborts initialisation and the class cannot be used.
     */
    private static final Set<String> NAMES = names();

    private NativeMoveNames() {
    }

    static boolean contains(String name) {
        return NAMES.contains(name);
    }

    private static Set<String> names() {
        Set<String> names = new HashSet<>();
        // Each cast picks the interface whose arity matches the method, which makes the reference
        // serializable; Move covers the single method that takes a player and three doubles.
        add(names, (Action<ServerPlayer>) ServerPlayer::m_8119_);
        add(names, (Action<ServerPlayer>) ServerPlayer::m_9240_);
        add(names, (Action2<ServerPlayer, ServerLevel>) Entity::m_5489_);
        add(names, (Move) ServerPlayer::m_142098_);
        add(names, (Action2<ServerGamePacketListenerImpl, ServerboundMovePlayerPacket>)
                ServerGamePacketListenerImpl::m_7185_);
        add(names, (Action2<ServerGamePacketListenerImpl, ServerboundMoveVehiclePacket>)
                ServerGamePacketListenerImpl::m_5659_);
        add(names, (Action<ServerGamePacketListenerImpl>) ServerGamePacketListenerImpl::m_9933_);
        add(names, (Action3<PlayerList, Connection, ServerPlayer>) PlayerList::m_11261_);
        // Set.copyOf returns an immutable set, so nothing can change it after construction.
        return Set.copyOf(names);
    }

    private static void add(Set<String> names, Serializable method) {
        try {
            // Serializable lambdas and method references carry a private writeReplace, hence the
            // setAccessible call before invoking it.
            Method writeReplace = method.getClass().getDeclaredMethod("writeReplace");
            writeReplace.setAccessible(true);
            SerializedLambda serialized = (SerializedLambda) writeReplace.invoke(method);
            // getImplClass uses slashes, as in a/b/C. It is converted to dotted form before the
            // method name is appended.
            names.add(serialized.getImplClass().replace('/', '.') + "." + serialized.getImplMethodName());
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("无法识别玩家原生移动方法", exception);
        }
    }

    private interface Action<T> extends Serializable {
        void call(T target);
    }

    private interface Action2<T, U> extends Serializable {
        void call(T target, U value);
    }

    private interface Action3<T, U, V> extends Serializable {
        void call(T target, U second, V third);
    }

    private interface Move extends Serializable {
        void call(ServerPlayer player, double x, double y, double z);
    }
}
