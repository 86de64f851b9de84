// Stand-in for Minecraft's ClientPacketListener (stubs/): the packet a server sends for the action
// bar; the handler opens with the main-thread check, and the mod's InGameHudMixin runs after it.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.PacketUtils;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;

public class ClientPacketListener {
    public void setActionBarText(ClientboundSetActionBarTextPacket packet) {
        PacketUtils.ensureRunningOnSameThread(packet, this, Minecraft.getInstance());
        Minecraft.getInstance().gui.setOverlayMessage(packet.text());
    }
}
