// Stand-in for Minecraft's GuiGraphicsExtractor (stubs/): nothing is rendered; each fill, outline and
// text becomes one readable line (kind, position, colour, text) that the caller of a frame reads.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
    private final List<String> lines = new ArrayList<>();

    public List<String> lines() { return lines; }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        lines.add(String.format("fill %d,%d %d,%d #%08X", x1, y1, x2, y2, color));
    }

    public void outline(int x, int y, int width, int height, int color) {
        lines.add(String.format("outline %d,%d %dx%d #%08X", x, y, width, height, color));
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        // The shadow flag is ignored here; Minecraft draws a drop shadow when it is set.
        lines.add(String.format("text %d,%d #%08X %s", x, y, color, text));
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, color, shadow);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        lines.add(String.format("centeredText %d,%d #%08X %s", x - font.width(text) / 2, y, color, text.getString()));
    }
}
