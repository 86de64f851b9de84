// Stand-in for Minecraft's ClientLevel (stubs/): present while in a world.
package net.minecraft.client.multiplayer;

public class ClientLevel { }
