// Stand-in for Minecraft's action-bar packet (stubs/): the text a server shows over the hotbar.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;

public record ClientboundSetActionBarTextPacket(Component text) { }
