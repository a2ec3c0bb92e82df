// Stand-in for Minecraft 1.20.1: a player as the client sees it.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    protected AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, BlockPos.f_121853_, 0f, profile);
    }

    /**
     * Asks the server player directly, while Minecraft looks up this player's player-list entry
     * instead.
     */
    public boolean m_5833_() {
        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        return connection != null && connection.serverPlayer().m_5833_();
    }

    public boolean m_7500_() {
        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        return connection != null && connection.serverPlayer().m_7500_();
    }
}
