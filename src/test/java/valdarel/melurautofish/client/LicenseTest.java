/*
 * Runs the licence flow against GameTest's local server, whose default answers, a lookup body of
 * "null" and writes refused with 403, make every key fail unless a test changes them. The first
 * test drives the licence screen and its saved options; the check helper calls the verifier
 * directly and returns the first notification text, so each kind of refusal maps to one message.
 */
package valdarel.melurautofish.client;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import net.minecraft.client.gui.components.EditBox;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class LicenseTest extends GameTest {
    @Test
    void licenceScreenActivatesAgainstTheServerAndSavesItsOptions() throws Exception {
        press(GLFW.GLFW_KEY_I);
        click("Licence");
        assertTrue(frame().contains("Licence: inactive"));
        click(widgets(EditBox.class).get(0));
        mc.type("ABC-123");
        click("Activate");
        // Activate is disabled while the request runs and enabled again when it ends.
        assertFalse(widget("Activate").active);
        assertTrue(tickUntil(() -> widget("Activate").active, 8000));
        assertEquals("This licence key does not exist", MelurautofishClient.getNotifications().get(0).text);
        // A refused key is not stored.
        assertEquals("", config().licenseKey);

        click(widgets(EditBox.class).get(0));
        mc.type("ABC-123");
        click("Show the server advert");
        click("Check for updates on start");
        click("Save");
        assertInstanceOf(MelurautofishConfigScreen.class, mc.gui.screen());
        assertEquals("ABC-123", config().licenseKey);
        assertFalse(config().showAd);
        assertFalse(config().autoCheckModUpdates);
        // Save returns to the config screen and writes the key to the file.
        assertTrue(Files.readString(configFile()).contains("\"licenseKey\": \"ABC-123\""));

        click("Licence");
        click("Show the server advert");
        // Cancel discards the advert toggle made this time.
        click("Cancel");
        assertFalse(config().showAd);
    }

    private static String check(String key) throws Exception {
        // Cleared so that index 0 is this check's notification.
        MelurautofishClient.getNotifications().clear();
        boolean[] done = {false};
        MelurautofishClient.verifyLicenseAsync(key, () -> done[0] = true);
        assertTrue(tickUntil(() -> done[0], 8000));
        // Every case below leaves the licence invalid.
        assertFalse(MelurautofishClient.isLicenseValid());
        return MelurautofishClient.getNotifications().get(0).text;
    }

    @Test
    void everyRefusalIsNotifiedAndLeavesTheLicenceInvalid() throws Exception {
        assertEquals("No licence key entered", check(""));
        assertEquals("This licence key does not exist", check("unknown"));
        lookupBody = "{\"activated\": true, \"hwid\": \"x\", \"expiryDate\": 1000}";
        assertEquals("This licence key has expired", check("old"));
        lookupBody = "{\"activated\": true, \"hwid\": \"another-machine\"}";
        assertEquals("This licence key is used on another computer", check("taken"));
        // A key that is not yet activated makes the client send a write with activated true, its
        // hwid and the player name; the default 403 on writes makes activation fail.
        lookupBody = "{\"activated\": false, \"encryptedKey\": \"e\"}";
        licenceWrites.clear();
        assertEquals("The licence key could not be activated", check("new"));
        assertTrue(licenceWrites.get(0).contains("\"activated\":true,\"hwid\":\""), licenceWrites.get(0));
        assertTrue(licenceWrites.get(0).contains("\"username\":\"Player\""));
        // The HTTP status of a failed lookup appears in the message.
        lookupStatus = 500;
        assertEquals("Licence server error (code 500)", check("any"));
        config().licenseKey = "saved";
        // The handler throws, so the client cannot get an answer.
        dropConnection = true;
        assertEquals("Could not reach the licence server", check("other"));
    }
}
