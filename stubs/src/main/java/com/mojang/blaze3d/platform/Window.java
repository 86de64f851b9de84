// Stand-in for Minecraft's Window (stubs/): a real GLFW window with no graphics context, 854x480 at
// GUI scale 2; X11 when DISPLAY is set, GLFW's null platform otherwise. Nothing is rendered in it.
package com.mojang.blaze3d.platform;

import static org.lwjgl.glfw.GLFW.*;

public class Window {
    private static final int WIDTH = 854, HEIGHT = 480, GUI_SCALE = 2;
    private final long handle;

    public Window() {
        String display = System.getenv("DISPLAY");
        if (display == null || display.isEmpty()) glfwInitHint(GLFW_PLATFORM, GLFW_PLATFORM_NULL);
        if (!glfwInit()) throw new IllegalStateException("GLFW could not start");
        glfwWindowHint(GLFW_CLIENT_API, GLFW_NO_API);
        handle = glfwCreateWindow(WIDTH, HEIGHT, "Minecraft (stand-in)", 0, 0);
        if (handle == 0) throw new IllegalStateException("GLFW could not open a window");
    }

    public long handle() { return handle; }
    public int getGuiScaledWidth() { return WIDTH / GUI_SCALE; }
    public int getGuiScaledHeight() { return HEIGHT / GUI_SCALE; }

    /** The cursor in GUI coordinates, after taking the window's pending events. */
    public double[] guiCursorPos() {
        double[] x = new double[1], y = new double[1];
        glfwPollEvents();
        glfwGetCursorPos(handle, x, y);
        return new double[] {x[0] / GUI_SCALE, y[0] / GUI_SCALE};
    }
}
