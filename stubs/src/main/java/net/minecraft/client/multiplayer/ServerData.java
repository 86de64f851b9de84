// Stand-in for Minecraft's ServerData (stubs/): one entry of the multiplayer list.
package net.minecraft.client.multiplayer;

public class ServerData {
    public final String name;
    public final String ip;

    /**
     * The type argument is dropped here; Minecraft's ServerData keeps it.
     */
    public ServerData(String name, String ip, Type type) {
        this.name = name;
        this.ip = ip;
    }

    public enum Type { OTHER }
}
