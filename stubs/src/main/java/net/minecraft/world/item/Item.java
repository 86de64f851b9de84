// Stand-in for Minecraft's Item (stubs/): an id and how much damage it takes before it breaks.
package net.minecraft.world.item;

public record Item(String id, int maxDamage) { }
