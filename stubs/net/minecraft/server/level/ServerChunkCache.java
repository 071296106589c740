// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

/** Sends packets to the clients tracking an entity; the stand-in keeps what was sent. */
public class ServerChunkCache {
    private final List<Packet<?>> sent = new ArrayList<>();

    public void m_8445_(Entity entity, Packet<?> packet) { sent.add(packet); }

    public List<Packet<?>> getSentPackets() { return sent; }
}
