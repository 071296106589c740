// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** The client's view of the level: here it sees the server level's entities directly. */
public class ClientLevel extends Level {
    private final ServerLevel server;

    public ClientLevel(ServerLevel server) {
        super(true, server.m_46472_(), server::m_204166_);
        this.server = server;
    }

    @Override public Entity m_6815_(int id) { return server.m_6815_(id); }

    @Override public List<Entity> getEntities() { return server.getEntities(); }

    @Override public List<? extends Player> players() { return server.players(); }
}
