/*
 * Lets the player drag and resize a HUD preview, keeping position and scale in local fields copied
 * from the config so edits stay private until Save. Each frame, extractRenderState polls the left
 * mouse button straight from GLFW, compares it with the previous frame to find a fresh press over
 * the preview, and moves the preview while the button stays down. Position is clamped so the
 * scaled preview stays on screen. Save writes the values back, saves, reloads the client config
 * and returns to the parent screen; Cancel returns without writing anything.
 */
package valdarel.melurautofish.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class HudEditScreen extends Screen {
    private static final int TEXT_COLOR = 0xFFFFFFFF;
    /**
     * Unscaled preview size in pixels, used both for the drag hit box and for clamping.
     */
    private static final int HUD_WIDTH = 122;
    private static final int HUD_HEIGHT = 90;
    
    private final Screen parent;
    private final MelurautofishConfig config;
    private float hudX;
    private float hudY;
    private float hudScale;
    private boolean dragging = false;
    private float dragOffsetX;
    private float dragOffsetY;
    /**
     * Left button state from the last frame, so a drag starts only on the frame the button goes
     * from up to down, not while it is held.
     */
    private boolean prevMousePressed = false;

    public HudEditScreen(Screen parent) {
        super(Component.translatable("gui.melurautofish.hud_editor.title"));
        this.parent = parent;
        this.config = MelurautofishClient.getConfig();
        this.hudX = config.hudX;
        this.hudY = config.hudY;
        this.hudScale = config.hudScale;
    }

    @Override
    protected void init() {
        int centerX = this.width / 2;
        int buttonY = this.height - 30;

        // Save button
        this.addRenderableWidget(Button.builder(
                Component.translatable("gui.melurautofish.config.save"),
                button -> {
                    // Position is stored truncated to int, so a dragged x of 12.7 is saved as 12.
                    config.hudX = (int) this.hudX;
                    config.hudY = (int) this.hudY;
                    config.hudScale = this.hudScale;
                    config.save();
                    MelurautofishClient.reloadConfig();
                    if (this.minecraft != null) {
                        this.minecraft.setScreenAndShow(parent);
                    }
                }
        ).bounds(centerX - 155, buttonY, 100, 20).build());

        // Reset button
        this.addRenderableWidget(Button.builder(
                Component.translatable("gui.melurautofish.hud_editor.reset"),
                button -> {
                    // Reset only changes the local copies; nothing reaches the config until Save.
                    this.hudX = 10;
                    this.hudY = 10;
                    this.hudScale = 1.0f;
                }
        ).bounds(centerX - 50, buttonY, 100, 20).build());

        // Cancel button
        this.addRenderableWidget(Button.builder(
                Component.translatable("gui.melurautofish.config.cancel"),
                button -> {
                    if (this.minecraft != null) {
                        this.minecraft.setScreenAndShow(parent);
                    }
                }
        ).bounds(centerX + 55, buttonY, 100, 20).build());

        // Scale buttons
        this.addRenderableWidget(Button.builder(
                Component.translatable("gui.melurautofish.hud_editor.scale_minus"),
                button -> hudScale = Math.max(0.5f, hudScale - 0.1f)
        ).bounds(centerX - 105, buttonY - 25, 100, 20).build());

        // Growing the scale can push the preview past the right or bottom edge, so it is clamped
        // again here; shrinking cannot, so the minus button skips clamping.
        this.addRenderableWidget(Button.builder(
                Component.translatable("gui.melurautofish.hud_editor.scale_plus"),
                button -> { 
                    hudScale = Math.min(3.0f, hudScale + 0.1f); 
                    clampPosition(); 
                }
        ).bounds(centerX + 5, buttonY - 25, 100, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        // Dragging logic via GLFW
        Minecraft mc = Minecraft.getInstance();
        long window = mc.getWindow().handle();
        // Reads the raw button state every frame instead of relying on the screen's mouse events.
        boolean mouseDown = GLFW.glfwGetMouseButton(window, GLFW.GLFW_MOUSE_BUTTON_1) == GLFW.GLFW_PRESS;

        // Hit box is the preview grown by 5 scaled pixels on the left and top, one scaled unit on
        // the right and bottom, plus 1 pixel each way; at 10,10 and scale 1.0 it spans x 4 to 134
        // and y 4 to 102.
        int hudLeft = (int) (hudX - 5 * hudScale) - 1;
        int hudTop = (int) (hudY - 5 * hudScale) - 1;
        int hudRight = (int) (hudX + (HUD_WIDTH + 1) * hudScale) + 1;
        int hudBottom = (int) (hudY + (HUD_HEIGHT + 1) * hudScale) + 1;

        // Start dragging
        if (mouseDown && !prevMousePressed) {
            if (mouseX >= hudLeft && mouseX <= hudRight && mouseY >= hudTop && mouseY <= hudBottom) {
                dragging = true;
                // Offset from the preview corner to the cursor, so the grabbed point stays under
                // the cursor instead of the corner jumping to it.
                dragOffsetX = mouseX - hudX;
                dragOffsetY = mouseY - hudY;
            }
        }

        // Stop dragging
        if (!mouseDown) {
            // Releasing the button anywhere ends the drag.
            dragging = false;
        }

        // Update HUD position if dragging
        if (dragging) {
            hudX = mouseX - dragOffsetX;
            hudY = mouseY - dragOffsetY;
            clampPosition();
        }

        // Remember mouse state for next frame
        prevMousePressed = mouseDown;

        super.extractRenderState(context, mouseX, mouseY, delta);

        context.centeredText(this.font, this.title, this.width / 2, 12, TEXT_COLOR);
        context.centeredText(this.font, Component.translatable("gui.melurautofish.hud_editor.instructions"), this.width / 2, 28, TEXT_COLOR);
        context.centeredText(this.font, Component.translatable("gui.melurautofish.hud_editor.position_scale", (int) hudX, (int) hudY, hudScale), this.width / 2, 42, TEXT_COLOR);

        // Render HUD preview
        MelurautofishHud.renderHudPreview(context, hudX, hudY, hudScale);
    }

    /**
     * Keeps the scaled preview inside the screen, with its size truncated to int; at width 400 and
     * scale 2.0 the width is 244, so x is held between 0 and 156. If the screen is narrower than
     * the preview, the outer max wins and pins it to 0.
     */
    private void clampPosition() {
        int scaledWidth = (int) (HUD_WIDTH * hudScale);
        int scaledHeight = (int) (HUD_HEIGHT * hudScale);
        hudX = Math.max(0, Math.min(this.width - scaledWidth, hudX));
        hudY = Math.max(0, Math.min(this.height - scaledHeight, hudY));
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the editor is open.
        return false;
    }
}
