// Stand-in for Minecraft's Checkbox (stubs/): a 17 px box with its label; a click toggles it.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class Checkbox extends AbstractWidget {
    private static final int BOX = 17;
    private final Font font;
    private boolean selected;

    private Checkbox(int x, int y, Component message, Font font, boolean selected) {
        super(x, y, BOX + 4 + font.width(message), BOX, message);
        this.font = font;
        this.selected = selected;
    }

    public static Builder builder(Component message, Font font) {
        return new Builder(message, font);
    }

    public boolean selected() { return selected; }

    /**
     * Toggling here calls no change callback, where Minecraft's builder can take one through
     * onValueChange, and Enter and space never toggle it.
     */
    @Override
    public void onClick(double mouseX, double mouseY) {
        selected = !selected;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.outline(getX(), getY(), BOX, BOX, active ? 0xFFFFFFFF : 0xFF808080);
        if (selected) graphics.text(font, "x", getX() + 6, getY() + 5, 0xFFFFFFFF, false);
        graphics.text(font, getMessage(), getX() + BOX + 4, getY() + 5, active ? 0xFFE0E0E0 : 0xFF808080, false);
    }

    public static class Builder {
        private final Component message;
        private final Font font;
        private int x, y;
        private boolean selected;

        private Builder(Component message, Font font) {
            this.message = message;
            this.font = font;
        }

        public Builder pos(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder selected(boolean selected) {
            this.selected = selected;
            return this;
        }

        public Checkbox build() {
            return new Checkbox(x, y, message, font, selected);
        }
    }
}
