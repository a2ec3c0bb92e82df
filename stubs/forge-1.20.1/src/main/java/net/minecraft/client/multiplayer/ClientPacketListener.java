// Stand-in for Minecraft 1.20.1: the client's end of the in-memory connection to the integrated server.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerGamePacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public class ClientPacketListener {
    private final Minecraft minecraft;
    private ServerPlayer serverPlayer;
    private boolean dead;

    public ClientPacketListener(Minecraft minecraft, ServerPlayer serverPlayer) {
        this.minecraft = minecraft;
        this.serverPlayer = serverPlayer;
    }

    public ServerPlayer serverPlayer() { return serverPlayer; }

    /**
     * Sending runs the packet's handler on the server player's listener at once, in the calling
     * thread, unlike Minecraft, which queues the packet on its network connection.
     */
    @SuppressWarnings("unchecked")
    public void m_104955_(Packet<?> packet) {
        ((Packet<ServerGamePacketListener>) packet).m_5797_(serverPlayer.f_8906_);
    }

    public void sync() {
        if (serverPlayer.m_213877_()) {
            ServerPlayer respawned = serverPlayer.f_8924_.m_6846_().m_11259_(serverPlayer.m_20148_());
            if (respawned == null || respawned == serverPlayer) {
                if (respawned == null) minecraft.leave();
                return;
            }
            serverPlayer = respawned;
            minecraft.f_91074_.m_20234_(respawned.m_19879_());
        }
        ServerPlayer sp = serverPlayer;
        LocalPlayer lp = minecraft.f_91074_;
        lp.m_7678_(sp.m_20185_(), sp.m_20186_(), sp.m_20189_(), sp.m_146908_(), sp.m_146909_());
        Abilities from = sp.m_150110_(), to = lp.m_150110_();
        to.f_35934_ = from.f_35934_;
        to.f_35935_ = from.f_35935_;
        to.f_35936_ = from.f_35936_;
        to.f_35937_ = from.f_35937_;
        lp.m_21153_(sp.m_21223_());
        if (!sp.m_6117_()) lp.m_5810_();
        lp.m_36324_().m_38705_(sp.m_36324_().m_38702_());
        lp.m_36324_().m_38717_(sp.m_36324_().m_38722_());
        lp.m_20301_(sp.m_20146_());
        lp.f_36078_ = sp.f_36078_;
        for (int i = 0; i < sp.m_150109_().m_6643_(); i++) lp.m_150109_().m_6836_(i, sp.m_150109_().m_8020_(i).m_41777_());
        lp.m_150109_().f_35977_ = sp.m_150109_().f_35977_;
        AbstractContainerMenu open = sp.f_36096_;
        if (open.f_38840_ != lp.f_36096_.f_38840_ && minecraft.f_91080_ instanceof AbstractContainerScreen<?>) {
            lp.f_36096_ = lp.f_36095_;
            minecraft.m_91152_(null);
        }
        // The client's copy of the open menu gets the server's changed slots and carried stack.
        if (open.f_38840_ == lp.f_36096_.f_38840_) {
            for (int i = 0; i < open.f_38839_.size(); i++) {
                ItemStack a = open.f_38839_.get(i).m_7993_(), b = lp.f_36096_.f_38839_.get(i).m_7993_();
                if (a.m_41613_() != b.m_41613_() || !ItemStack.m_150942_(a, b)) lp.f_36096_.f_38839_.get(i).m_5852_(a.m_41777_());
            }
            lp.f_36096_.m_142503_(open.m_142621_().m_41777_());
        }
        boolean wasDead = dead;
        dead = sp.m_21224_();
        // The death screen gets no message and is never hardcore here, while Minecraft fills in
        // both from the server's death packet.
        if (dead && !wasDead) minecraft.m_91152_(new DeathScreen(null, false));
        else if (wasDead && !dead && minecraft.f_91080_ instanceof DeathScreen) minecraft.m_91152_(null);
    }
}
