// Stand-in for Minecraft 1.20.1: the client's level, a client-side view of the integrated server's level.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final Level server;

    public ClientLevel(Level server) {
        super(server);
        this.server = server;
    }

    public RegistryAccess m_9598_() {
        return server.m_9598_();
    }

    public List<Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : m_104735_()) if (entity instanceof Player player) players.add(player);
        return players;
    }

    /**
     * The list is rebuilt on each call with the local player first, unlike Minecraft, whose client
     * keeps an entity list fed by packets.
     */
    public Iterable<Entity> m_104735_() {
        Player local = Minecraft.m_91087_().f_91074_;
        List<Entity> entities = new ArrayList<>();
        if (local != null) entities.add(local);
        for (Entity entity : world.entities.values()) {
            if (!entity.m_213877_() && (local == null || entity.m_19879_() != local.m_19879_())) entities.add(entity);
        }
        return entities;
    }
}
