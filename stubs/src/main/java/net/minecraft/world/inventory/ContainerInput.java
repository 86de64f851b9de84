// Stand-in for Minecraft's ContainerInput (stubs/): the kinds of click in a container.
package net.minecraft.world.inventory;

public enum ContainerInput { PICKUP, QUICK_MOVE, SWAP, CLONE, THROW, QUICK_CRAFT, PICKUP_ALL }
