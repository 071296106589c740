// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.world.level;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/** What spawn rules and spawn code may ask of a level. */
public interface LevelAccessor extends BlockGetter {
    Difficulty m_46791_();

    <T extends Entity> List<T> m_6443_(Class<T> cls, AABB box, Predicate<? super T> filter);

    <T extends Entity> List<T> m_45976_(Class<T> cls, AABB box);

    @Nullable Player m_45930_(Entity from, double maxDistance);

    @Nullable Player m_46003_(UUID id);

    RandomSource m_213780_();

    DifficultyInstance m_6436_(BlockPos pos);

    boolean m_7967_(Entity entity);

    int m_6924_(Heightmap.Types type, int x, int z);

    Holder<Biome> m_204166_(BlockPos pos);

    boolean m_46805_(BlockPos pos);

    int m_141937_();
}
