// Plain stand-in for Minecraft 1.20.1, written for this project from the mod's calls; not the real code.
package net.minecraft.client.resources.model;

/** The baked model store; here it only exists so armour layers can be given one. */
public class ModelManager {
}
