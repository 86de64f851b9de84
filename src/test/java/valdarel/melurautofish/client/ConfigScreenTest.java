package valdarel.melurautofish.client;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.List;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ConfigScreenTest extends GameTest {
    @BeforeEach
    void openWithI() {
        press(GLFW.GLFW_KEY_I);
        assertInstanceOf(MelurautofishConfigScreen.class, mc.gui.screen());
    }

    @Test
    void saveAppliesTheSettingsAndTheEnableToggle() throws Exception {
        assertTrue(frame().contains("MelurAutoFish Settings"));
        click("Vanilla auto-fish");
        click("HUD");
        // The toggle button relabels itself when clicked, so afterwards it is found by its new
        // label.
        click("Auto-fishing: OFF");
        assertEquals("Auto-fishing: ON", widget("Auto-fishing: ON").getMessage().getString());
        click("Save");
        // Save closes the screen and applies the settings and the enable toggle together.
        assertNull(mc.gui.screen());
        assertTrue(MelurautofishClient.isEnabled());
        assertFalse(profile().vanillaAutofish);
        assertFalse(config().showHud);
        // Save also writes to disk; the file is pretty-printed, with a space after each colon.
        assertTrue(Files.readString(configFile()).contains("\"vanillaAutofish\": false"));
    }

    @Test
    void cancelKeepsTheSavedSettings() {
        click("Vanilla auto-fish");
        click("Auto-fishing: OFF");
        // Cancel discards both the pending setting change and the pending enable toggle.
        click("Cancel");
        assertNull(mc.gui.screen());
        assertFalse(MelurautofishClient.isEnabled());
        assertTrue(profile().vanillaAutofish);
    }

    @Test
    void withoutALicenceGatedWidgetsAreLockedAndNotSaved() {
        assertTrue(frame().contains("Licence: inactive"));
        List<EditBox> fields = widgets(EditBox.class);
        // With no licence, the first twelve edit boxes are disabled; only indexes 12 and 13, the
        // threshold and yaw limit fields used in sliderAndFieldStayInStep, stay editable.
        assertTrue(fields.subList(0, 12).stream().noneMatch(f -> f.active));
        assertTrue(fields.get(12).active && fields.get(13).active);
        Checkbox catchCod = widgets(Checkbox.class).get(3);
        click(catchCod);
        assertTrue(catchCod.selected());
        click("Unwanted: Ignore");
        assertEquals(MelurautofishConfig.UnwantedAction.IGNORE, profile().unwantedAction);
        // These values are set on the objects directly, not through the screen, and must survive
        // Save, so Save does not overwrite gated fields from its locked widgets.
        profile().symbolCod = "X";
        config().enableOnJoin = true;
        click("Save");
        assertEquals("X", profile().symbolCod);
        assertTrue(config().enableOnJoin);
    }

    @Test
    void sliderAndFieldStayInStep() {
        EditBox threshold = widgets(EditBox.class).get(12);
        // This click lands on the threshold slider and sets it to 32, so the coordinates depend on
        // the screen layout.
        mc.click(350, 47);
        assertEquals("32", threshold.getValue());
        click(threshold);
        // Two backspaces clear both digits of "32" before 16 is typed.
        mc.pressKey(GLFW.GLFW_KEY_BACKSPACE);
        mc.pressKey(GLFW.GLFW_KEY_BACKSPACE);
        mc.type("16");
        // Typing into the field moves the slider handle, which is drawn as this fill rectangle.
        assertTrue(frame().contains("fill 337,46 345,64 #FFC0C0C0"), frame());
        // Clicking 27 pixels into the yaw slider, which starts at x 332, sets the limit field to
        // 135.0.
        mc.click(332 + 27, 65);
        assertEquals("135.0", widgets(EditBox.class).get(13).getValue());
        click("Save");
        assertEquals(16, profile().rodDurabilityThreshold);
        assertEquals(135.0f, profile().maxYawLimit);
    }

    @Test
    void profilesAreCreatedSwitchedAndDeletedButTheLastIsKept() {
        click("Vanilla auto-fish");
        // The new profile becomes current and has vanilla auto-fish on, while Default keeps the
        // edit made just before, so "+" commits pending changes to the old profile.
        click("+");
        assertEquals("Profile 1", config().currentProfileName);
        assertFalse(config().profiles.get("Default").vanillaAutofish);
        assertTrue(profile().vanillaAutofish);
        click("<");
        assertEquals("Default", config().currentProfileName);
        // The third button shows the current profile's name.
        assertEquals("Default", widgets(net.minecraft.client.gui.components.Button.class).get(2).getMessage().getString());
        click(">");
        assertEquals("Profile 1", config().currentProfileName);
        click("-");
        assertEquals("Default", config().currentProfileName);
        assertEquals(List.of("Default"), List.copyOf(config().profiles.keySet()));
        // Deleting the only remaining profile is refused.
        click("-");
        assertEquals(List.of("Default"), List.copyOf(config().profiles.keySet()));
        // Reloading from disk without pressing Save shows that the profile actions already wrote
        // the file.
        MelurautofishClient.reloadConfig();
        assertFalse(profile().vanillaAutofish);
    }
}
