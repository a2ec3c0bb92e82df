// Stand-in for Minecraft 1.20.1: the server's handler of play packets.
package net.minecraft.network.protocol.game;

public interface ServerGamePacketListener {
    void m_7399_(ServerboundContainerButtonClickPacket packet);

    void m_7185_(ServerboundMovePlayerPacket packet);

    void m_5659_(ServerboundMoveVehiclePacket packet);
}
