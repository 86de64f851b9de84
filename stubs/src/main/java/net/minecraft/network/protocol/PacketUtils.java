// Stand-in for Minecraft's PacketUtils (stubs/): off the main thread, a handler's packet is queued to
// be handled again on the main thread, and the network thread's run is cut short.
package net.minecraft.network.protocol;

import net.minecraft.client.Minecraft;
import net.minecraft.server.RunningOnDifferentThreadException;

public final class PacketUtils {
    private PacketUtils() { }

    public static <T> void ensureRunningOnSameThread(Packet<T> packet, T listener, Minecraft minecraft) {
        if (!minecraft.isSameThread()) {
            minecraft.execute(() -> packet.handle(listener));
            throw RunningOnDifferentThreadException.RUNNING_ON_DIFFERENT_THREAD;
        }
    }
}
