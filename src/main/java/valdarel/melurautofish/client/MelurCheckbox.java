/*
 * Toggle widget with a 14-pixel box, a dark fill, a border that turns white when selected, a small
 * green disc as the check mark, and a label to the right. Builder collects position, initial state
 * and a cap on label width, then sizes the widget from the font width of the message. A click only
 * flips the selected flag, so owners read selected() when they need the value.
 */
package valdarel.melurautofish.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class MelurCheckbox extends AbstractWidget {
    private static final int BOX_SIZE = 14;
    private static final int TEXT_PADDING = 4;
    private boolean selected;
    private final Component message;
    private final Font font;
    private Tooltip tooltip;

    private MelurCheckbox(int x, int y, int width, Component message, Font font, boolean selected) {
        super(x, y, width, BOX_SIZE, message);
        this.message = message;
        this.font = font;
        this.selected = selected;
    }

    public static Builder builder(Component message, Font font) {
        return new Builder(message, font);
    }

    public boolean selected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTooltip(Tooltip tooltip) {
        this.tooltip = tooltip;
        super.setTooltip(tooltip);
    }

    /**
     * Toggles only; no listener is called.
     */
    public void onClick(double mouseX, double mouseY) {
        this.selected = !this.selected;
    }

    protected void renderWidget(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int boxX = this.getX();
        // Centers the box vertically; with the height fixed at BOX_SIZE the offset is 0.
        int boxY = this.getY() + (this.height - BOX_SIZE) / 2;

        // Draw checkbox border
        graphics.outline(boxX, boxY, BOX_SIZE, BOX_SIZE, this.selected ? 0xFFFFFFFF : 0xFF888888);

        // Draw checkbox background
        graphics.fill(boxX + 1, boxY + 1, boxX + BOX_SIZE - 1, boxY + BOX_SIZE - 1, 0xFF222222);

        // Draw check mark if selected
        if (this.selected) {
            // With radius 3, cells where dx²+dy² ≤ 9 are filled, giving a disc 7 pixels across
            // around boxX+7, boxY+7.
            int centerX = boxX + BOX_SIZE / 2;
            int centerY = boxY + BOX_SIZE / 2;
            int radius = 3;
            // Simple circle approximation for check
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dy = -radius; dy <= radius; dy++) {
                    if (dx * dx + dy * dy <= radius * radius) {
                        graphics.fill(centerX + dx, centerY + dy, centerX + dx + 1, centerY + dy + 1, 0xFF55FF55);
                    }
                }
            }
        }

        // Draw text
        graphics.text(this.font, this.message, boxX + BOX_SIZE + TEXT_PADDING, this.getY() + (this.height - 8) / 2,
                this.active ? 0xFFFFFFFF : 0xFF888888, false);
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Rendering is delegated to renderWidget, which holds all the drawing.
        renderWidget(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(NarratedElementType.TITLE, this.message);
    }

    public static class Builder {
        private final Component message;
        private final Font font;
        private int x;
        private int y;
        private boolean selected;
        /**
         * Default cap on the label part of the width.
         */
        private int maxWidth = 220;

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

        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public MelurCheckbox build() {
            int textWidth = this.font.width(this.message);
            // Width is 14 + 4 + min(text, cap): a 50-pixel label gives 68 and a 300-pixel label
            // gives 238. Only the widget width is capped; renderWidget still draws the whole
            // message.
            int width = BOX_SIZE + TEXT_PADDING + Math.min(textWidth, this.maxWidth);
            return new MelurCheckbox(this.x, this.y, width, this.message, this.font, this.selected);
        }
    }
}
