// Stand-in for Minecraft 1.20.1: the client's own player; its state is copied from the server player after each tick.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer extends AbstractClientPlayer {
    private final Minecraft minecraft;
    private final ClientPacketListener connection;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, ClientPacketListener connection) {
        super(level, connection.serverPlayer().m_36316_());
        this.minecraft = minecraft;
        this.connection = connection;
        m_20234_(connection.serverPlayer().m_19879_());
    }

    /**
     * This is always true here, while Minecraft returns true only while this player is the camera
     * entity.
     */
    public boolean m_7578_() { return true; }

    // Walks along its facing at walking speed, or flies at flying speed (jump rises, sneak sinks); the move goes to the server.
    @Override
    public void m_8107_() {
        Options keys = minecraft.f_91066_;
        double forward = (keys.f_92085_.m_90857_() ? 1 : 0) - (keys.f_92087_.m_90857_() ? 1 : 0);
        double left = (keys.f_92086_.m_90857_() ? 1 : 0) - (keys.f_92088_.m_90857_() ? 1 : 0);
        boolean flying = m_150110_().f_35935_;
        double speed = (flying ? 0.05D : 0.1D) / Math.max(1.0D, Math.hypot(forward, left)), yaw = Math.toRadians(m_146908_());
        double up = flying ? ((keys.f_92089_.m_90857_() ? 1 : 0) - (keys.f_92090_.m_90857_() ? 1 : 0)) * 0.15D : 0.0D;
        m_20256_(m_20184_().m_82520_((left * Math.cos(yaw) - forward * Math.sin(yaw)) * speed, up, (forward * Math.cos(yaw) + left * Math.sin(yaw)) * speed));
        Vec3 from = m_20182_();
        super.m_8107_();
        // Only a changed position is sent, unlike Minecraft, which also sends rotation and ground
        // state.
        if (!m_20182_().equals(from)) connection.m_104955_(new ServerboundMovePlayerPacket(m_20185_(), m_20186_(), m_20189_()));
    }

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
