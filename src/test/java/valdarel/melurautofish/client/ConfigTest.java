/*
 * Checks how the config file round-trips through save and reload, how an older flat layout with
 * profile fields at the root is moved into profiles, and that an unreadable file falls back to
 * defaults. Each test starts with no config file, because GameTest deletes it before every test.
 */
package valdarel.melurautofish.client;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import org.junit.jupiter.api.Test;

class ConfigTest extends GameTest {
    @Test
    void savedValuesLoadBack() {
        config().totalFish = 7;
        profile().symbolCod = "C";
        config().save();
        MelurautofishClient.reloadConfig();
        assertEquals(7, config().totalFish);
        assertEquals("C", profile().symbolCod);
        // Fields that were never set keep their defaults after a reload.
        assertEquals("∴", profile().symbolBorderLeft);
    }

    @Test
    void legacyRootFieldsMoveIntoADefaultProfile() throws Exception {
        // In the flat layout the profile fields sit at the root; they move into a "Default"
        // profile, while hudX stays a global field.
        Files.writeString(configFile(), "{\"symbolCod\":\"C\",\"catchTrash\":false,\"maxYawLimit\":45.0,\"unwantedAction\":\"LOSE\",\"hudX\":30}");
        MelurautofishClient.reloadConfig();
        assertEquals("Default", config().currentProfileName);
        assertEquals("C", profile().symbolCod);
        assertFalse(profile().catchTrash);
        assertEquals(45.0f, profile().maxYawLimit);
        assertEquals(MelurautofishConfig.UnwantedAction.LOSE, profile().unwantedAction);
        assertEquals(30, config().hudX);
    }

    @Test
    void existingProfilesAreKeptOverLegacyFields() throws Exception {
        // When profiles already exist, root-level profile fields are not used and no Default
        // profile is added.
        Files.writeString(configFile(), "{\"symbolCod\":\"C\",\"currentProfileName\":\"Lake\",\"profiles\":{\"Lake\":{\"symbolCod\":\"L\"}}}");
        MelurautofishClient.reloadConfig();
        assertEquals("L", profile().symbolCod);
        assertFalse(config().profiles.containsKey("Default"));
    }

    @Test
    void brokenOrEmptyFileFallsBackToDefaults() throws Exception {
        // Covers both malformed JSON and an empty file; each must load defaults and rewrite the
        // file with a Default profile.
        for (String broken : new String[] {"{\"hudX\": [oops", ""}) {
            Files.writeString(configFile(), broken);
            MelurautofishClient.reloadConfig();
            assertEquals(10, config().hudX);
            assertEquals("⋝", profile().symbolCod);
            assertTrue(Files.readString(configFile()).contains("\"Default\""));
        }
    }
}
