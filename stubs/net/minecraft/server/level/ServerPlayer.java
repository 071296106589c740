// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;

/**
 * A player on the server. Keeps (and prints) the chat and action-bar messages it receives, and does the player
 * actions as the game would: each posts Forge's event first and stops there when it is cancelled.
 */
public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final List<Component> chat = new ArrayList<>();
    private final List<Component> actionBar = new ArrayList<>();
    private int permissionLevel;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }

    public ServerLevel serverLevel() { return (ServerLevel) m_9236_(); }

    public void setPermissionLevel(int level) { this.permissionLevel = level; }

    @Override public boolean m_20310_(int level) { return permissionLevel >= level; }

    public int nextContainerCounter() {
        containerCounter = containerCounter % 100 + 1;
        return containerCounter;
    }

    @Override
    public void m_5661_(Component message, boolean onActionBar) {
        (onActionBar ? actionBar : chat).add(message);
        System.out.println("[" + getScoreboardName() + (onActionBar ? " action bar] " : " chat] ") + message.getString());
    }

    public void m_213846_(Component message) { m_5661_(message, false); }

    public List<Component> getChatMessages() { return chat; }

    public List<Component> getActionBarMessages() { return actionBar; }

    /** Right-click on a block face with the main hand. */
    public InteractionResult useItemOn(BlockPos pos, Direction face) {
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(this, InteractionHand.MAIN_HAND, pos, face);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        ItemStack stack = m_21205_();
        if (stack.m_41619_()) return InteractionResult.PASS;
        return stack.m_41720_().m_6225_(new UseOnContext(this, InteractionHand.MAIN_HAND, pos, face));
    }

    /** Right-click in the air with the main hand. */
    public InteractionResult useItem() {
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(this, InteractionHand.MAIN_HAND);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        ItemStack stack = m_21205_();
        if (stack.m_41619_()) return InteractionResult.PASS;
        InteractionResultHolder<ItemStack> r = stack.m_41720_().m_7203_(m_9236_(), this, InteractionHand.MAIN_HAND);
        setItemInHand(InteractionHand.MAIN_HAND, r.getObject());
        return r.getResult();
    }

    /** Right-click on an entity: the entity's own interaction, then the held item's. */
    public InteractionResult interactOn(Entity target) {
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(this, InteractionHand.MAIN_HAND, target);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        InteractionResult r = target.interact(this, InteractionHand.MAIN_HAND);
        if (r.consumesAction()) return r;
        ItemStack stack = m_21205_();
        if (!stack.m_41619_() && target instanceof LivingEntity living) {
            return stack.m_41720_().m_6880_(stack, this, living, InteractionHand.MAIN_HAND);
        }
        return r;
    }

    /** Left-click on an entity: hurts it by the player's attack damage plus the held item's. */
    public boolean attack(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) return false;
        float damage = (float) m_21133_(Attributes.f_22281_) + m_21205_().m_41720_().getAttackDamage();
        swing(InteractionHand.MAIN_HAND);
        return target.m_6469_(m_269291_().playerAttack(this), damage);
    }

    /** Breaks a block unless the break event is cancelled. */
    public boolean breakBlock(BlockPos pos) {
        BlockState state = m_9236_().m_8055_(pos);
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(m_9236_(), pos, state, this))) return false;
        return m_9236_().removeBlock(pos);
    }

    /** Places a block; a cancelled place event puts the old one back. */
    public boolean placeBlock(BlockPos pos, BlockState state) {
        BlockState old = m_9236_().m_8055_(pos);
        m_9236_().setBlock(pos, state);
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(m_9236_(), pos, state, this))) {
            m_9236_().setBlock(pos, old);
            return false;
        }
        return true;
    }
}
