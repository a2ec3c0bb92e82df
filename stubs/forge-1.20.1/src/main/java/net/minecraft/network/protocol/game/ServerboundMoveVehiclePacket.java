// Stand-in for Minecraft 1.20.1: the client moved the vehicle it rides.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ServerboundMoveVehiclePacket implements Packet<ServerGamePacketListener> {
    @Override
    public void m_5797_(ServerGamePacketListener handler) {
        handler.m_5659_(this);
    }
}
