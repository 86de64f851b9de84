// Stand-in for Minecraft's Gui (stubs/): the open screen and the action-bar text shown over the hotbar.
package net.minecraft.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class Gui {
    private Screen screen;
    private Component overlayMessage;

    /**
     * Minecraft holds the open screen itself, not in Gui.
     */
    public Screen screen() { return screen; }
    public void setScreen(Screen screen) { this.screen = screen; }
    public Component overlayMessage() { return overlayMessage; }
    public void setOverlayMessage(Component message) { this.overlayMessage = message; }
}
