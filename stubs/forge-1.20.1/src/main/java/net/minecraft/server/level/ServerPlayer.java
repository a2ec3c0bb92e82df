// Stand-in for Minecraft 1.20.1 / Forge 47: the server side of a player (connection, game mode, messages, teleport, toss, respawn copy).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.commands.CommandSource;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraftforge.common.ForgeHooks;

public class ServerPlayer extends Player implements CommandSource {
    public ServerGamePacketListenerImpl f_8906_;
    public final MinecraftServer f_8924_;
    public final ServerPlayerGameMode f_8941_;
    public final List<Component> receivedMessages = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, BlockPos.f_121853_, 0.0F, profile);
        this.f_8924_ = server;
        this.f_8941_ = new ServerPlayerGameMode(this);
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
    @Override public boolean m_5833_() { return f_8941_ != null && f_8941_.m_9290_() == GameType.SPECTATOR; }
    @Override public boolean m_7500_() { return f_8941_ != null && f_8941_.m_9290_() == GameType.CREATIVE; }
    @Override public void m_5661_(Component message, boolean actionBar) { m_213846_(message); }
    public void m_142098_(double x, double y, double z) { f_8906_.m_9774_(x, y, z, m_146908_(), m_146909_()); }
    @Override public void m_6021_(double x, double y, double z) { f_8906_.m_9774_(x, y, z, m_146908_(), m_146909_()); }
    public void m_9240_() { super.m_8119_(); }

    /**
     * Runs the entity tick and menu updates together, while in Minecraft the connection's tick
     * calls the entity tick separately from the player's own tick.
     */
    @Override
    public void m_8119_() {
        m_9240_();
        f_36096_.m_38946_();
    }

    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        if (level != m_9236_()) {
            setLevel(level);
            level.m_8834_(this);
        }
        f_8906_.m_9774_(x, y, z, yRot, xRot);
    }

    public boolean m_182294_(boolean all) {
        return ForgeHooks.onPlayerTossEvent(this, m_150109_().m_182403_(all), true) != null;
    }

    @Override
    public void m_6915_() {
        f_36096_.m_6877_(this);
        super.m_6915_();
    }

    /**
     * Records and prints the message instead of sending a packet to the client, as Minecraft does.
     */
    @Override
    public void m_213846_(Component message) {
        receivedMessages.add(message);
        System.out.println("[" + m_36316_().getName() + "] " + message.getString());
    }

    /**
     * Without keepEverything nothing but game mode and persisted data carries over; Minecraft also
     * keeps inventory and experience when the keepInventory rule is on or the player is a
     * spectator.
     */
    public void m_9015_(ServerPlayer old, boolean keepEverything) {
        f_8941_.m_143473_(old.f_8941_.m_9290_());
        if (keepEverything) {
            for (int i = 0; i < m_150109_().m_6643_(); i++) m_150109_().m_6836_(i, old.m_150109_().m_8020_(i));
            m_150109_().f_35977_ = old.m_150109_().f_35977_;
            m_21153_(old.m_21223_());
            foodData = old.foodData;
            f_36078_ = old.f_36078_;
            m_20301_(old.m_20146_());
        }
        CompoundTag persisted = old.getPersistentData();
        if (persisted.m_128441_("PlayerPersisted")) getPersistentData().m_128365_("PlayerPersisted", persisted.m_128469_("PlayerPersisted").m_6426_());
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("playerGameType", f_8941_.m_9290_().ordinal());
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        f_8941_.m_143473_(GameType.values()[tag.m_128451_("playerGameType")]);
    }

    public int f_8940_;

    public void m_9217_() {
        f_8940_ = f_8940_ % 100 + 1;
    }
}
