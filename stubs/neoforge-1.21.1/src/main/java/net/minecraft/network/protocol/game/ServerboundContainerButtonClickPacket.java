// Stand-in for Minecraft 1.21.1: the client pressed a button of the open menu.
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
	public void handle(ServerGamePacketListener handler) {
		handler.handleContainerButtonClick(this);
	}

	public int getContainerId() {
		return containerId;
	}

	public int getButtonId() {
		return buttonId;
	}
}
