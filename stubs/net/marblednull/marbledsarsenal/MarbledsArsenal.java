// Plain stand-in for the armour mod (net.marblednull.marbledsarsenal), written for this project from the mod's calls; not the real code.
package net.marblednull.marbledsarsenal;

import net.marblednull.marbledsarsenal.init.ModItems;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/** The armour mod: registers its items on each load. */
@Mod("marbledsarsenal")
public class MarbledsArsenal {
    public MarbledsArsenal() {
        ModItems.ITEMS.register(FMLJavaModLoadingContext.get().getModEventBus());
    }
}
