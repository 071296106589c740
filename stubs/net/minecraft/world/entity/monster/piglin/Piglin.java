// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.world.entity.monster.piglin;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/** The vanilla piglin as a plain {@link Monster}: the shared hostile goals, nothing of its own. */
public class Piglin extends Monster {

    public Piglin(EntityType<? extends Piglin> type, Level level) {
        super(type, level);
    }
}
