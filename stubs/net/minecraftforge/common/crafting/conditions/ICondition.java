// Plain stand-in for Forge 47, written for this project from the mod's calls; not the real code.
package net.minecraftforge.common.crafting.conditions;

import net.minecraft.resources.ResourceLocation;

/** A test a recipe names in its "conditions" array; the recipe is dropped when it is false. */
public interface ICondition {

    ResourceLocation getID();

    boolean test(IContext context);

    /** What a condition may look at while data loads; the stand-in offers nothing beyond EMPTY. */
    interface IContext {
        IContext EMPTY = new IContext() {
        };
    }
}
