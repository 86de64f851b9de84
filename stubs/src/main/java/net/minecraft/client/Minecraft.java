// Stand-in for the Minecraft client (stubs/): not the game, only the members the mod calls, driven
// by its caller (the example, the tests) with no game loop of its own: tick(), frame(), joinWorld(),
// leaveWorld(), receive(), pressKey(), releaseKey(), click() and type().
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.RunningOnDifferentThreadException;

public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    public final Options options = new Options();
    public final Gui gui = new Gui();
    public final Font font = new Font();
    private final Window window = new Window();
    private final User user = new User("Player");
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private ClientPacketListener connection;
    private final Thread gameThread = Thread.currentThread();

    private Minecraft() { }

    public static synchronized Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public Window getWindow() { return window; }
    public User getUser() { return user; }
    public ClientPacketListener getConnection() { return connection; }
    public boolean isSameThread() { return Thread.currentThread() == gameThread; }

    /** Queues a task for the next tick, from any thread. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void setScreenAndShow(Screen screen) {
        gui.setScreen(screen);
        if (screen != null) screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    /** One client tick: queued tasks, the fishing hook, then END_CLIENT_TICK. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        if (player != null && player.fishing != null) player.fishing.tick();
        for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners()) listener.onEndTick(this);
    }

    /** One frame: the HUD layers in order, then the open screen with the cursor; returns what was drawn. */
    public List<String> frame() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        for (HudElement element : HudElementRegistry.elements()) element.extractRenderState(graphics, DeltaTracker.ZERO);
        Screen screen = gui.screen();
        if (screen != null) {
            double[] cursor = window.guiCursorPos();
            screen.extractRenderState(graphics, (int) cursor[0], (int) cursor[1], 0f);
        }
        return graphics.lines();
    }

    public void joinWorld() {
        level = new ClientLevel();
        player = new LocalPlayer();
        gameMode = new MultiPlayerGameMode();
        connection = new ClientPacketListener();
        for (ClientPlayConnectionEvents.Join listener : ClientPlayConnectionEvents.JOIN.listeners()) listener.onPlayReady(connection, null, this);
    }

    /** A packet from the server, handled first on a network thread, as the game's connection does. */
    public void receive(Packet<ClientPacketListener> packet) {
        ClientPacketListener listener = connection;
        Thread network = new Thread(() -> {
            try {
                packet.handle(listener);
            } catch (RunningOnDifferentThreadException handledOnTheMainThread) { }
        }, "Netty Client IO");
        network.start();
        try {
            network.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void leaveWorld() {
        for (ClientPlayConnectionEvents.Disconnect listener : ClientPlayConnectionEvents.DISCONNECT.listeners()) listener.onPlayDisconnect(connection, this);
        player = null;
        level = null;
        gameMode = null;
        connection = null;
    }

    /** A key press by GLFW key code: to the open screen, else to the key mappings. */
    public void pressKey(int key) {
        if (gui.screen() != null) gui.screen().keyPressed(key);
        else options.set(key, true);
    }

    public void releaseKey(int key) {
        options.set(key, false);
    }

    /** A left click at GUI coordinates on the open screen. */
    public void click(double x, double y) {
        if (gui.screen() != null) gui.screen().mouseClicked(x, y);
    }

    public void type(String text) {
        if (gui.screen() != null) text.chars().forEach(c -> gui.screen().charTyped((char) c));
    }
}
