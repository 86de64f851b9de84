// Stand-in for Minecraft's ClientPacketListener (stubs/): the packet a server sends for the action
// bar; the mod's InGameHudMixin runs at its head.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;

public class ClientPacketListener {
    public void setActionBarText(ClientboundSetActionBarTextPacket packet) {
        Minecraft.getInstance().gui.setOverlayMessage(packet.text());
    }
}
