// Stand-in for Minecraft 1.20.1: the client pressed a button of the open menu.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ServerboundContainerButtonClickPacket implements Packet<ServerGamePacketListener> {
    private final int containerId;
    private final int buttonId;

    public ServerboundContainerButtonClickPacket(int containerId, int buttonId) {
        this.containerId = containerId;
        this.buttonId = buttonId;
    }

    @Override
    public void m_5797_(ServerGamePacketListener handler) {
        handler.m_7399_(this);
    }

    public int m_133934_() {
        return containerId;
    }

    public int m_133935_() {
        return buttonId;
    }
}
