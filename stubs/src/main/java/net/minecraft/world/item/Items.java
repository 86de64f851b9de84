// Stand-in for Minecraft's Items (stubs/): the items the mod and its start use.
package net.minecraft.world.item;

public final class Items {
    public static final Item FISHING_ROD = new Item("minecraft:fishing_rod", 64);

    private Items() { }
}
