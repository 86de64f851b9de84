package valdarel.melurautofish.client;

import static org.junit.jupiter.api.Assertions.*;

import com.terraformersmc.modmenu.api.ModMenuApi;
import java.nio.file.Files;
import java.util.Set;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class StartupTest extends GameTest {
    @Test
    void startRemovesOlderJarsKeepsTheRunningOneAndRegistersKeysAndLayers() {
        // The same lookup GameTest used when seeding, so this name matches the file written under
        // the running jar's name.
        String running = FabricLoader.getInstance().getModContainer("melurautofish").orElseThrow().getOrigin().getPaths().get(0).getFileName().toString();
        assertEquals(Set.of(running, "othermod-1.0.jar"), modsAfterStart);
        assertTrue(Files.exists(configFile()));
        enable();
        assertTrue(frame().contains("MelurAutoFish ON"));
        press(GLFW.GLFW_KEY_I);
        assertInstanceOf(MelurautofishConfigScreen.class, mc.gui.screen());
    }

    @Test
    void datagenEntrypointMakesOnePack() {
        // runDatagen returns the number of packs produced.
        assertEquals(1, FabricLoader.runDatagen());
    }

    @Test
    void modMenuOpensTheConfigScreenOverItsParent() {
        Screen parent = new Screen(Component.literal("Mods")) { };
        ModMenuApi api = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0);
        mc.setScreenAndShow(api.getModConfigScreenFactory().create(parent));
        assertEquals("MelurAutoFish Settings", mc.gui.screen().getTitle().getString());
        // Cancel returns to the parent screen passed to the factory.
        click("Cancel");
        assertSame(parent, mc.gui.screen());
    }
}
