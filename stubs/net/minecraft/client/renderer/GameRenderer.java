// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.client.renderer;

/** Holds the game's shaders; only the position-texture one is asked for. */
public class GameRenderer {

    private static final ShaderInstance POSITION_TEX = new ShaderInstance("position_tex");

    /** getPositionTexShader(). */
    public static ShaderInstance m_172817_() {
        return POSITION_TEX;
    }
}
