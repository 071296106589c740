// Plain stand-in for blaze3d, written for this project from the mod's calls; not the real code.
package com.mojang.blaze3d.systems;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

/** Render state: only the last shader, shader colour and shader textures are kept, as records. */
public final class RenderSystem {

    private static Supplier<ShaderInstance> shader;
    private static final float[] SHADER_COLOR = {1F, 1F, 1F, 1F};
    private static final Map<Integer, ResourceLocation> SHADER_TEXTURES = new HashMap<>();

    private RenderSystem() {
    }

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier;
    }

    /** The shader the last setShader supplier gives, or null when none was set. */
    public static ShaderInstance getShader() {
        return shader == null ? null : shader.get();
    }

    public static void setShaderColor(float r, float g, float b, float a) {
        SHADER_COLOR[0] = r;
        SHADER_COLOR[1] = g;
        SHADER_COLOR[2] = b;
        SHADER_COLOR[3] = a;
    }

    /** The last shader colour (r, g, b, a); white until set. */
    public static float[] getShaderColor() {
        return SHADER_COLOR.clone();
    }

    public static void setShaderTexture(int unit, ResourceLocation texture) {
        SHADER_TEXTURES.put(unit, texture);
    }

    /** The texture last bound to the unit, or null. */
    public static ResourceLocation getShaderTexture(int unit) {
        return SHADER_TEXTURES.get(unit);
    }

    /** Back to the start state (no shader, white, no textures). */
    public static void reset() {
        shader = null;
        setShaderColor(1F, 1F, 1F, 1F);
        SHADER_TEXTURES.clear();
    }
}
