// Plain stand-in for the gun mod (com.tacz.guns), written for this project from the mod's calls; not the real code.
package com.tacz.guns.network.message.event;

import net.minecraft.world.item.ItemStack;

/** A shooter's gun fire event. */
public final class ServerMessageGunFire {
    public final int shooterId;
    public final ItemStack gunStack;

    public ServerMessageGunFire(int shooterId, ItemStack gunStack) {
        this.shooterId = shooterId;
        this.gunStack = gunStack;
    }
}
