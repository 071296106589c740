// Plain stand-in for blaze3d, written for this project from the mod's calls; not the real code.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * A stack of plain transforms: a translation and a per-axis scale (no rotation). A point (x, y, z)
 * maps to (x * scaleX + translateX, ...). The last values given to {@link #m_85841_} are kept for
 * tests ({@link #getLastScale()}).
 */
public class PoseStack {

    /** One level of the stack. */
    private static final class Pose {
        double tx, ty, tz;
        float sx = 1F, sy = 1F, sz = 1F;

        Pose copy() {
            Pose p = new Pose();
            p.tx = tx; p.ty = ty; p.tz = tz;
            p.sx = sx; p.sy = sy; p.sz = sz;
            return p;
        }
    }

    private final Deque<Pose> stack = new ArrayDeque<>();
    private float[] lastScale;

    public PoseStack() {
        stack.push(new Pose());
    }

    /** scale(x, y, z): multiplies the current scale. */
    public void m_85841_(float x, float y, float z) {
        Pose p = stack.peek();
        p.sx *= x;
        p.sy *= y;
        p.sz *= z;
        lastScale = new float[] {x, y, z};
    }

    /** Moves the origin by (x, y, z) in the current (scaled) space. */
    public void translate(double x, double y, double z) {
        Pose p = stack.peek();
        p.tx += x * p.sx;
        p.ty += y * p.sy;
        p.tz += z * p.sz;
    }

    public void pushPose() {
        stack.push(stack.peek().copy());
    }

    public void popPose() {
        if (stack.size() == 1) {
            throw new IllegalStateException("popPose without a matching pushPose");
        }
        stack.pop();
    }

    /** The arguments of the last scale call (x, y, z), or null when none was made. */
    public float[] getLastScale() {
        return lastScale == null ? null : lastScale.clone();
    }

    /** The current scale (x, y, z). */
    public float[] getScale() {
        Pose p = stack.peek();
        return new float[] {p.sx, p.sy, p.sz};
    }

    /** The current translation (x, y, z). */
    public double[] getTranslation() {
        Pose p = stack.peek();
        return new double[] {p.tx, p.ty, p.tz};
    }

    /** x mapped through the current transform. */
    public double transformX(double x) {
        Pose p = stack.peek();
        return x * p.sx + p.tx;
    }

    /** y mapped through the current transform. */
    public double transformY(double y) {
        Pose p = stack.peek();
        return y * p.sy + p.ty;
    }
}
