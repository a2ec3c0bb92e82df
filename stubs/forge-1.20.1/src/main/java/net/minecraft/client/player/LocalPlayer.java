// Stand-in for Minecraft 1.20.1: the client's own player; its state is copied from the server player after each tick.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.level.ServerPlayer;

public class LocalPlayer extends AbstractClientPlayer {
    private final Minecraft minecraft;
    private final ClientPacketListener connection;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, ClientPacketListener connection) {
        super(level, connection.serverPlayer().m_36316_());
        this.minecraft = minecraft;
        this.connection = connection;
        m_20234_(connection.serverPlayer().m_19879_());
    }

    public boolean m_7578_() { return true; }

    public void respawn() {
        ServerPlayer dead = connection.serverPlayer();
        if (dead.m_21224_()) dead.f_8924_.m_6846_().m_11236_(dead, false);
    }

    public void m_6915_() {
        connection.serverPlayer().m_6915_();
        f_36096_ = f_36095_;
        minecraft.m_91152_(null);
    }
}
