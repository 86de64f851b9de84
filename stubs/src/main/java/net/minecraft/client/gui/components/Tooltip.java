// Stand-in for Minecraft's Tooltip (stubs/): a widget's hover text.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public record Tooltip(Component message) { }
