// Stand-in for Minecraft's Options (stubs/): the key mappings, with the use key (right mouse button).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;
import org.lwjgl.glfw.GLFW;

public class Options {
    public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_RIGHT, null);
    public final List<KeyMapping> keyMappings = new ArrayList<>(List.of(keyUse));

    void set(int key, boolean down) {
        for (KeyMapping mapping : keyMappings) {
            if (mapping.key() == key) mapping.setDown(down);
        }
    }
}
