// Plain stand-in for Forge 47, written for this project from the mod's calls; not the real code.
package net.minecraftforge.api.distmarker;

/** Which kind of game is running: the client (with the server inside) or a dedicated server. */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }

    public boolean isDedicatedServer() {
        return this == DEDICATED_SERVER;
    }
}
