package com.norvirel.item;

import com.norvirel.entity.BodyguardEntity;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * The marshal's baton: using it cycles the formation of the user's following bodyguards
 * (1 arrow, 2 wedge, 3 column, then 1 again) and names the new one in the action bar.
 */
public class MarshalsBatonItem extends Item {

    private static final String[] NAMES = {"Arrow", "Wedge", "Column"};

    public MarshalsBatonItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (level.f_46443_) return InteractionResultHolder.m_19090_(stack);
        UUID id = player.m_20148_();
        // The same box the follow goal uses to find the owner's following group.
        List<BodyguardEntity> group = level.m_6443_(BodyguardEntity.class,
                new AABB(player.m_20185_() - 500, player.m_20186_() - 250, player.m_20189_() - 500,
                        player.m_20185_() + 500, player.m_20186_() + 250, player.m_20189_() + 500),
                bg -> id.equals(bg.getOwnerUUID()) && bg.isInFollowMode());
        if (group.isEmpty()) {
            player.m_5661_(Component.m_237113_("No bodyguards are following you."), true);
            return InteractionResultHolder.m_19098_(stack);
        }
        int next = group.get(0).getFollowFormation() % 3 + 1;
        group.forEach(bg -> bg.setFollowFormation(next));
        player.m_5661_(Component.m_237113_("Formation " + next + ": " + NAMES[next - 1]), true);
        return InteractionResultHolder.m_19090_(stack);
    }
}
