// Stand-in for Minecraft 1.20.1: the server's handler of a player's play packets.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ServerGamePacketListener;
import net.minecraft.network.protocol.game.ServerboundContainerButtonClickPacket;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.network.protocol.game.ServerboundMoveVehiclePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.Vec3;

/**
 * Registers itself as the player's connection by writing into the player's field, so later code
 * reaches this handler through the player.
 */
public class ServerGamePacketListenerImpl implements ServerGamePacketListener {
    public ServerPlayer f_9743_;

    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player) {
        this.f_9743_ = player;
        player.f_8906_ = this;
    }

    public void m_9933_() {
    }

    public void m_9774_(double x, double y, double z, float yRot, float xRot) {
        f_9743_.m_7678_(x, y, z, yRot, xRot);
    }

    @Override
    public void m_7399_(ServerboundContainerButtonClickPacket packet) {
        if (f_9743_.f_36096_.f_38840_ == packet.m_133934_() && !f_9743_.m_5833_() && f_9743_.f_36096_.m_6875_(f_9743_)
                && f_9743_.f_36096_.m_6366_(f_9743_, packet.m_133935_())) {
            f_9743_.f_36096_.m_38946_();
        }
    }

    @Override
    public void m_7185_(ServerboundMovePlayerPacket packet) {
        // Applies the packet's offset with no checks, where the game rejects invalid or too fast
        // moves and sends the player back.
        f_9743_.m_6478_(MoverType.PLAYER, new Vec3(packet.x - f_9743_.m_20185_(), packet.y - f_9743_.m_20186_(), packet.z - f_9743_.m_20189_()));
    }

    @Override
    public void m_5659_(ServerboundMoveVehiclePacket packet) {
    }
}
