// Stand-in for Minecraft's DeltaTracker (stubs/): handed to HUD layers; the mod reads nothing of it.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ZERO = new DeltaTracker() { };
}
