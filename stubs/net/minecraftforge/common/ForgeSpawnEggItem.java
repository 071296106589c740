// Plain stand-in for Forge 47, written for this project from the mod's calls; not the real code.
package net.minecraftforge.common;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * A spawn egg whose entity type is read lazily (registry objects are filled after the item is
 * made). Used on a block face it spawns the type on the block beside that face.
 */
public class ForgeSpawnEggItem extends Item {
    private final Supplier<? extends EntityType<? extends Mob>> type;
    private final int backgroundColor;
    private final int highlightColor;

    public ForgeSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor,
                             int highlightColor, Item.Properties props) {
        super(props);
        this.type = type;
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
    }

    public EntityType<? extends Mob> getDefaultType() {
        return type.get();
    }

    /** Egg colour: layer 0 the background, layer 1 the spots. */
    public int getColor(int tintIndex) {
        return tintIndex == 0 ? backgroundColor : highlightColor;
    }

    /** useOn: spawns the type (SPAWN_EGG) and uses up one egg unless the player is in creative. */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        if (!(level instanceof ServerLevel serverLevel)) return InteractionResult.SUCCESS;
        BlockPos pos = context.m_8083_().relative(context.getClickedFace());
        if (getDefaultType().spawn(serverLevel, pos, MobSpawnType.SPAWN_EGG) == null) {
            return InteractionResult.PASS;
        }
        Player player = context.m_43723_();
        ItemStack stack = context.m_43722_();
        if (player == null || !player.isCreative()) stack.m_41774_(1);
        return InteractionResult.CONSUME;
    }
}
