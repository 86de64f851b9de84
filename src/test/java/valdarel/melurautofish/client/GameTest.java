/*
 * Shared base for all game tests. Its static initializer empties the game directory, fills the
 * mods folder with jar-named files, starts a local HTTP licence server and an update server,
 * passes their addresses in system properties, launches the game once, then records which jars are
 * left in mods. Before each test, freshWorld closes any screen, leaves the world, deletes and
 * reloads the config, clears notifications, resets the licence server's answers and joins a new
 * world with a plain rod in slot 0. The static helpers press keys, click widgets by label or
 * position, read the rendered frame and chat, and tick the client until a condition holds.
 */
package valdarel.melurautofish.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeEach;
import org.lwjgl.glfw.GLFW;
import stubs.UpdateServer;

/** Starts the game once for all tests, as the host does, and gives each test a fresh world. */
abstract class GameTest {
    /**
     * Relative to the working directory, made absolute so every later path agrees.
     */
    static final Path GAME_DIR = Path.of("target", "test-game").toAbsolutePath();
    static final Path MODS = GAME_DIR.resolve("mods");
    static final Path RELEASES = GAME_DIR.resolve("releases");
    /**
     * Read once right after launch, so StartupTest can see which jars startup removed.
     */
    static final Set<String> modsAfterStart;
    static final Minecraft mc;
    /** The tests' own licence server: it answers what a test sets, and refuses by default. */
    static volatile int lookupStatus, writeStatus;
    /**
     * The body returned to every GET; the string "null" by default.
     */
    static volatile String lookupBody;
    /**
     * When set, the handler throws after reading the request, so the client gets no answer.
     */
    static volatile boolean dropConnection;
    /**
     * The server handler runs on its own thread while tests read this list, hence a concurrent
     * list.
     */
    static final List<String> licenceWrites = new CopyOnWriteArrayList<>();

    static {
        try {
            if (Files.exists(GAME_DIR)) {
                try (Stream<Path> files = Files.walk(GAME_DIR)) {
                    // Reverse order deletes files before the directories that contain them.
                    for (Path p : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
                }
            }
            Files.createDirectories(MODS);
            String running = FabricLoader.getInstance().getModContainer("melurautofish").orElseThrow().getOrigin().getPaths().get(0).getFileName().toString();
            // Seeds two other versions of this mod, a file named like the running jar and an
            // unrelated mod; each file holds just its own name.
            for (String jar : List.of("melurautofish-0.9.0.jar", "MelurAutoFish-0.8.jar", running, "othermod-1.0.jar")) Files.writeString(MODS.resolve(jar), jar);
            // Port 0 lets the system choose a free port, bound to loopback only.
            HttpServer licence = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            licence.createContext("/", exchange -> {
                // The request body is read before the drop check, so a dropped request is still
                // fully received.
                String body = new String(exchange.getRequestBody().readAllBytes());
                if (dropConnection) throw new IOException("connection dropped");
                boolean read = exchange.getRequestMethod().equals("GET");
                // Bodies of non-GET requests are recorded so tests can inspect what the client
                // tried to write.
                if (!read) licenceWrites.add(body);
                byte[] answer = read ? lookupBody.getBytes() : new byte[0];
                // A length of -1 sends the empty answer to writes with no body.
                exchange.sendResponseHeaders(read ? lookupStatus : writeStatus, answer.length == 0 ? -1 : answer.length);
                exchange.getResponseBody().write(answer);
                exchange.close();
            });
            licence.start();
            // The properties are set before launch so the mod sees the local servers.
            System.setProperty("melurautofish.licenseUrl", "http://127.0.0.1:" + licence.getAddress().getPort() + "/");
            System.setProperty("melurautofish.updateUrl", UpdateServer.url(UpdateServer.start(RELEASES)));
            FabricLoader.launch(GAME_DIR);
            try (Stream<Path> files = Files.list(MODS)) {
                modsAfterStart = files.map(p -> p.getFileName().toString()).collect(Collectors.toSet());
            }
            mc = Minecraft.getInstance();
        } catch (Exception e) {
            // Any setup failure fails class initialisation, and with it every test.
            throw new ExceptionInInitializerError(e);
        }
    }

    @BeforeEach
    void freshWorld() throws Exception {
        // The world is left before the config is deleted and reloaded, so each test starts from
        // defaults.
        mc.setScreenAndShow(null);
        if (mc.player != null) mc.leaveWorld();
        Files.deleteIfExists(configFile());
        MelurautofishClient.reloadConfig();
        MelurautofishClient.getNotifications().clear();
        // By default lookups succeed with the body "null" and writes are refused with 403.
        lookupStatus = 200;
        lookupBody = "null";
        writeStatus = 403;
        dropConnection = false;
        mc.joinWorld();
        // Slot 0 is the selected hotbar slot after joining, as the tests assume.
        mc.player.getInventory().setItem(0, new ItemStack(Items.FISHING_ROD));
        // One tick lets the join be handled before the test body runs.
        mc.tick();
    }

    static Path configFile() {
        return GAME_DIR.resolve("config/melurautofish.json");
    }

    static MelurautofishConfig config() {
        return MelurautofishClient.getConfig();
    }

    static MelurautofishConfig.Profile profile() {
        return config().getCurrentProfile();
    }

    /**
     * Press and release before the tick, so the key counts as a single press.
     */
    static void press(int key) {
        mc.pressKey(key);
        mc.releaseKey(key);
        mc.tick();
    }

    static void enable() {
        press(GLFW.GLFW_KEY_O);
        assertTrue(MelurautofishClient.isEnabled());
    }

    /** A bar packet from the server: the network thread, then the tick that handles it on the main thread. */
    static void actionBar(String text) {
        mc.receive(new ClientboundSetActionBarTextPacket(Component.literal(text)));
        mc.tick();
    }

    /** Ticks about every 10 ms until the condition holds; false if it did not within the time. */
    static boolean tickUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        // The condition is checked before each tick, so a condition already true returns at once
        // without ticking.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            mc.tick();
            Thread.sleep(10);
        }
        return true;
    }

    static void tickFor(long millis) throws InterruptedException {
        // The condition never holds, so this always runs for the full time.
        tickUntil(() -> false, millis);
    }

    static String frame() {
        return String.join("\n", mc.frame());
    }

    static String lastChat() {
        List<String> chat = mc.player.chat();
        // null when no chat line has been received.
        return chat.isEmpty() ? null : chat.get(chat.size() - 1);
    }

    static AbstractWidget widget(String label) {
        // The first child whose label matches exactly; an AssertionError names the label if none
        // does.
        return mc.gui.screen().children().stream().filter(w -> w.getMessage().getString().equals(label)).findFirst().orElseThrow(() -> new AssertionError("no widget " + label));
    }

    @SuppressWarnings("unchecked")
    static <T extends AbstractWidget> List<T> widgets(Class<T> type) {
        // Kept in the screen's child order, which the index-based lookups in the tests rely on.
        return (List<T>) mc.gui.screen().children().stream().filter(type::isInstance).toList();
    }

    static void click(AbstractWidget widget) {
        // One pixel inside the top-left corner, so the click lands within the widget.
        mc.click(widget.getX() + 1, widget.getY() + 1);
    }

    static void click(String label) {
        click(widget(label));
    }
}
