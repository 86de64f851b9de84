package valdarel.melurautofish.client;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;

class UpdateTest extends GameTest {
    @Test
    void newestReleaseAboveTheOwnVersionIsFlaggedShownAndDownloaded() throws Exception {
        Files.writeString(RELEASES.resolve("melurautofish-0.9.0.jar"), "old");
        Files.writeString(RELEASES.resolve("melurautofish-1.0.0.jar"), "same");
        MelurUpdateManager.checkForUpdatesAsync();
        assertTrue(tickUntil(() -> MelurUpdateManager.getLatestVersion().equals("1.0.0"), 5000));
        assertFalse(MelurUpdateManager.isUpdateAvailable());

        Files.writeString(RELEASES.resolve("melurautofish-9.9.9.jar"), "older than 9.10");
        Files.writeString(RELEASES.resolve("melurautofish-9.10.0.jar"), "the new jar");
        MelurUpdateManager.checkForUpdatesAsync();
        assertTrue(tickUntil(MelurUpdateManager::isUpdateAvailable, 5000));
        assertEquals("9.10.0", MelurUpdateManager.getLatestVersion());
        enable();
        assertTrue(tickUntil(() -> mc.gui.screen() instanceof UpdateAvailableScreen, 1000));
        assertTrue(frame().contains("Version 9.10.0"));
        click("Later");
        assertNull(mc.gui.screen());

        Files.writeString(MODS.resolve("melurautofish-1.0.0.jar"), "running");
        MelurautofishConfigScreen configScreen = new MelurautofishConfigScreen(null);
        mc.setScreenAndShow(configScreen);
        click("Update mod");
        click("Update");
        assertSame(configScreen, mc.gui.screen());
        Path downloaded = MODS.resolve("melurautofish-9.10.0.jar");
        assertTrue(tickUntil(() -> Files.exists(downloaded), 5000));
        assertEquals("the new jar", Files.readString(downloaded));
        try (var files = Files.list(MODS)) {
            assertEquals(List.of("melurautofish-9.10.0.jar", "othermod-1.0.jar"), files.map(p -> p.getFileName().toString()).sorted().toList());
        }
    }

    @Test
    void downloadRefusesANameOutsideTheModsFolder() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            MelurUpdateManager.downloadAndReplaceAsync(System.getProperty("melurautofish.updateUrl"), "../x.jar");
            assertTrue(tickUntil(() -> printed.toString().contains("Invalid file name: ../x.jar"), 5000));
        } finally {
            System.setOut(out);
        }
        assertFalse(Files.exists(GAME_DIR.resolve("x.jar")));
    }

    @Test
    void sampleServerIsListedOnceAndItsAdRepeatsWhileShowAdIsOn() throws Exception {
        Path servers = GAME_DIR.resolve("servers.txt");
        MelurautofishClient.reloadConfig();
        mc.tick();
        assertEquals(1, Collections.frequency(Files.readAllLines(servers), "Sample Server\t" + MelurautofishClient.SERVER_IP));

        MelurautofishClient.setEnabled(true);
        MelurautofishClient.setEnabled(false);
        for (int i = 1; i < 12000; i++) mc.tick();
        assertNull(lastChat());
        mc.tick();
        assertEquals("[MelurAutoFish] Come fish with us on the Sample Server!", lastChat());

        config().showAd = false;
        config().save();
        MelurautofishClient.reloadConfig();
        Files.delete(servers);
        for (int i = 0; i < 12001; i++) mc.tick();
        assertFalse(Files.exists(servers));
        assertEquals(1, mc.player.chat().size());
    }
}
