/*
 * Checks what the HUD, notifications, the HUD editor, the statistics screen and the custom
 * checkbox draw, by searching the text form of the rendered frame for draw commands with positions
 * and colours. Expected coordinates follow from config values: with hudX 30, hudY 40 and scale 2,
 * successive HUD lines are 20 apart, giving y 40, then 60 for the fish count, and 100 for the
 * treasure line. The drag test needs a real X display and the xdotool program, and is skipped when
 * DISPLAY is not set.
 */
package valdarel.melurautofish.client;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class HudTest extends GameTest {
    @Test
    void hudShowsStatusAndSessionCountsOnlyWhileOn() {
        // The HUD is off by default after freshWorld.
        assertFalse(frame().contains("MelurAutoFish ON"));
        enable();
        MelurautofishClient.sessionFishCaught = 4;
        config().hudX = 30;
        config().hudY = 40;
        config().hudScale = 2;
        String frame = frame();
        assertTrue(frame.contains("text 30,40 #FFFFFFFF MelurAutoFish ON"), frame);
        assertTrue(frame.contains("text 30,60 #FFFFFFFF Fish: 4"), frame);
        assertTrue(frame.contains("text 30,100 #FFFFFFFF Treasure: 0"), frame);
        // This green fill is the crosshair marker, which showCrosshairIndicator turns off.
        assertTrue(frame.contains("fill 211,120 216,121 #FF00FF00"), frame);
        config().showCrosshairIndicator = false;
        assertFalse(frame().contains("#FF00FF00"));
        config().showHud = false;
        assertFalse(frame().contains("MelurAutoFish"));
    }

    @Test
    void notificationsShowTopRightAndGoAfterFiveSeconds() throws Exception {
        // The title is drawn in the given colour and the body text in white.
        MelurautofishClient.showNotification("Title", "Some text", 0xFFFF5555);
        String frame = frame();
        assertTrue(frame.contains("text 355,14 #FFFF5555 Title"), frame);
        assertTrue(frame.contains("text 355,26 #FFFFFFFF Some text"), frame);
        // A little over five seconds lets the notification expire; the tick then removes it from
        // the list.
        Thread.sleep(5100);
        mc.tick();
        assertFalse(frame().contains("Title"));
        assertTrue(MelurautofishClient.getNotifications().isEmpty());
    }

    @Test
    void hudEditorScalesResetsSavesAndCancels() {
        press(GLFW.GLFW_KEY_I);
        Screen configScreen = mc.gui.screen();
        click("HUD editor");
        click("Scale +");
        click("Scale +");
        // Two steps up from 1.0 give 1.2, so each step is 0.1.
        assertTrue(frame().contains("X: 10  Y: 10  Scale: 1.2"), frame());
        click("Scale -");
        click("Reset");
        click("Scale -");
        // Cancel discards every editor change, including the reset, and returns to the config
        // screen that opened the editor.
        click("Cancel");
        assertSame(configScreen, mc.gui.screen());
        assertEquals(1.0f, config().hudScale);
        click("HUD editor");
        click("Scale -");
        click("Save");
        assertSame(configScreen, mc.gui.screen());
        // One step down from 1.0 is saved and survives a reload; a tolerance is used because 0.1
        // steps are not exact in float.
        assertEquals(0.9f, config().hudScale, 1e-4);
        MelurautofishClient.reloadConfig();
        assertEquals(0.9f, config().hudScale, 1e-4);
    }

    @Test
    void hudEditorDragsTheHudWithTheMouse() throws Exception {
        assumeTrue(System.getenv("DISPLAY") != null && !System.getenv("DISPLAY").isEmpty(), "needs an X display");
        mc.setScreenAndShow(new HudEditScreen(null));
        int[] x = new int[1], y = new int[1];
        GLFW.glfwGetWindowPos(mc.getWindow().handle(), x, y);
        // Adding the window's screen position makes xdotool press 100,100 pixels inside the
        // window.
        xdotool("mousemove", x[0] + 100 + "", y[0] + 100 + "", "mousedown", "1");
        // Frames are rendered between moves so the screen handles the press and then the motion.
        for (int i = 0; i < 5; i++) frame();
        xdotool("mousemove", x[0] + 300 + "", y[0] + 200 + "");
        for (int i = 0; i < 5; i++) frame();
        xdotool("mouseup", "1");
        // Moving after the release must not move the HUD any more.
        xdotool("mousemove", x[0] + 500 + "", y[0] + 300 + "");
        String frame = frame();
        // From 10,10, a drag of 200,100 window pixels moves the HUD by 100,50, consistent with a
        // factor of 2 between window pixels and GUI units.
        assertTrue(frame.contains("X: 110  Y: 60  Scale: 1.0"), frame);
        click("Save");
        assertEquals(110, config().hudX);
        assertEquals(60, config().hudY);
    }

    private static void xdotool(String... args) throws Exception {
        String[] command = new String[args.length + 1];
        command[0] = "xdotool";
        System.arraycopy(args, 0, command, 1, args.length);
        // xdotool must exit with code 0, and a short pause lets the window see the event.
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
        Thread.sleep(100);
    }

    @Test
    void statisticsShowTotalsAndSessionCountsAndGoBack() {
        press(GLFW.GLFW_KEY_I);
        Screen configScreen = mc.gui.screen();
        config().totalFish = 12;
        config().totalTreasure = 2;
        MelurautofishClient.sessionTrashCaught = 3;
        click("Statistics");
        String frame = frame();
        assertTrue(frame.contains("Fish caught: 12"), frame);
        assertTrue(frame.contains("Treasure caught: 2"), frame);
        assertTrue(frame.contains("This session, trash: 3"), frame);
        click("Back");
        assertSame(configScreen, mc.gui.screen());
    }

    @Test
    void melurCheckboxDrawsItsBoxMarkAndLabelAndTogglesOnClick() {
        // Box at 20,30: a 14x14 outline, a green mark at its centre and the label at x 38.
        MelurCheckbox box = MelurCheckbox.builder(Component.literal("Sound"), mc.font).pos(20, 30).selected(true).build();
        mc.setScreenAndShow(new Screen(Component.literal("Test")) {
            @Override
            protected void init() {
                addRenderableWidget(box);
            }
        });
        String frame = frame();
        assertTrue(frame.contains("outline 20,30 14x14 #FFFFFFFF"), frame);
        assertTrue(frame.contains("fill 27,37 28,38 #FF55FF55"), frame);
        assertTrue(frame.contains("text 38,33 #FFFFFFFF Sound"), frame);
        // A click inside the box clears it, and the mark is no longer drawn.
        mc.click(25, 35);
        assertFalse(box.selected());
        assertFalse(frame().contains("#FF55FF55"));
    }
}
