// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A player: a name, an inventory that backs its equipment, the open menu, sneaking and creative mode. */
public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory;
    public AbstractContainerMenu containerMenu;
    private boolean shiftKeyDown;
    private boolean creative;

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.inventory = new Inventory(this);
    }

    public Inventory getInventory() { return inventory; }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            default -> inventory.armor.get(slot.getIndex());
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        if (inventory == null) return;
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            default -> inventory.armor.set(slot.getIndex(), stack);
        }
    }

    @Override public Component getName() { return Component.m_237113_(name); }

    public String getScoreboardName() { return name; }

    @Override public boolean m_6144_() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }

    public boolean isCreative() { return creative; }

    public void setCreative(boolean creative) { this.creative = creative; }

    /**
     * Always false in this stub, unlike the game, where it follows the player's game mode.
     */
    public boolean isSpectator() { return false; }

    /**
     * Leaves no menu here, unlike the game, which falls back to the player's own inventory menu.
     */
    public void closeContainer() { containerMenu = null; }

    public void m_5661_(Component message, boolean actionBar) {}

    /** Players stay until they leave; dying drops what they carry. */
    @Override
    protected void m_5907_() {
        // Drops everything without checking the keepInventory rule, unlike the game.
        for (java.util.List<ItemStack> part : java.util.List.of(inventory.items, inventory.armor, inventory.offhand)) {
            for (int i = 0; i < part.size(); i++) {
                m_19983_(part.get(i));
                part.set(i, ItemStack.f_41583_);
            }
        }
    }
}
