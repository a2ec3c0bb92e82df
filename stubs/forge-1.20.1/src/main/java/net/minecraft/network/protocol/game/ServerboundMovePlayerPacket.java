// Stand-in for Minecraft 1.20.1: the client moved its player.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ServerboundMovePlayerPacket implements Packet<ServerGamePacketListener> {
    @Override
    public void m_5797_(ServerGamePacketListener handler) {
        handler.m_7185_(this);
    }
}
