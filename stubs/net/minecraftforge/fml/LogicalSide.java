// Plain stand-in for Forge 47, written for this project from the mod's calls; not the real code.
package net.minecraftforge.fml;

/** The logical side an event happens on: the client's world or the server's. */
public enum LogicalSide {
    CLIENT,
    SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }

    public boolean isServer() {
        return this == SERVER;
    }
}
