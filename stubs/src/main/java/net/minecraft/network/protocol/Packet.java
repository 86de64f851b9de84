// Stand-in for Minecraft's Packet (stubs/): a packet hands itself to its listener's handler.
package net.minecraft.network.protocol;

public interface Packet<T> {
    void handle(T listener);
}
