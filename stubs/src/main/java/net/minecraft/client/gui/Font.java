// Stand-in for Minecraft's Font (stubs/): every character 6 pixels wide.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public int width(String text) {
        // Every code point counts 6 px here; Minecraft's font measures each glyph's own width.
        return 6 * text.codePointCount(0, text.length());
    }

    public int width(Component text) {
        return width(text.getString());
    }
}
