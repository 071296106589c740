// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

/** A level accessor on the server. */
public interface ServerLevelAccessor extends LevelAccessor {
    ServerLevel m_6018_();
}
