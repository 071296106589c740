// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.world.item;

/** Armour materials. */
public enum ArmorMaterials implements ArmorMaterial {
    /**
     * Only two materials, with no toughness, knockback resistance or enchantment value, unlike the
     * game's enum and interface.
     */
    LEATHER("leather", 5, new int[] {1, 2, 3, 1}),
    IRON("iron", 15, new int[] {2, 5, 6, 2});

    private static final int[] HEALTH_PER_TYPE = {13, 15, 16, 11};
    private final String name;
    private final int durabilityMultiplier;
    private final int[] defense;

    ArmorMaterials(String name, int durabilityMultiplier, int[] defenseBootsToHelmet) {
        this.name = name;
        this.durabilityMultiplier = durabilityMultiplier;
        this.defense = defenseBootsToHelmet;
    }

    @Override public int getDurabilityForType(ArmorItem.Type type) {
        return HEALTH_PER_TYPE[type.getSlot().getIndex()] * durabilityMultiplier;
    }

    @Override public int getDefenseForType(ArmorItem.Type type) { return defense[type.getSlot().getIndex()]; }

    @Override public String getName() { return name; }
}
