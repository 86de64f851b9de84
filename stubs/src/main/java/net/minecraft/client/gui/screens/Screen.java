// Stand-in for Minecraft's Screen (stubs/): a title and widgets; init() runs at the GUI size each time
// the screen is shown; a click goes to the active widget under it, typing to the focused one.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() { return title; }
    public List<AbstractWidget> children() { return widgets; }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        widgets.clear();
        focused = null;
        init();
    }

    protected void init() { }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        for (AbstractWidget widget : List.copyOf(widgets)) widget.extractRenderState(graphics, mouseX, mouseY, delta);
    }

    public boolean mouseClicked(double mouseX, double mouseY) {
        focused = null;
        for (AbstractWidget widget : List.copyOf(widgets)) {
            if (widget.active && widget.isMouseOver(mouseX, mouseY)) {
                focused = widget;
                widget.onClick(mouseX, mouseY);
                return true;
            }
        }
        return false;
    }

    /**
     * Escape and Tab only reach the focused widget here, while Minecraft's Screen closes on Escape
     * and moves focus on Tab.
     */
    public void keyPressed(int key) {
        if (focused != null) focused.keyPressed(key);
    }

    public void charTyped(char c) {
        if (focused != null) focused.charTyped(c);
    }

    public boolean isPauseScreen() { return true; }
}
