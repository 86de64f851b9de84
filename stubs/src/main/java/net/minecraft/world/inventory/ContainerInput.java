// Stand-in for Minecraft's ContainerInput (stubs/): the kind of container click the mod makes.
package net.minecraft.world.inventory;

public enum ContainerInput { SWAP }
