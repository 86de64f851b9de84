// The start (stubs/): plays the host's part, as the game and a server would, and prints what a
// player would see. Starts the licence and update stand-ins, launches the stand-in client with the
// mod (agent on), joins a world with a rod, turns auto-fishing on, casts, waits for the bite, the
// reel-in and the recast, sends mini-game bars, draws the HUD, opens the config screen and leaves.
// When the mod opens its update screen, the example presses "Update".
// Usage: Example [game dir, default run] (the update stand-in lists <game dir>/releases).
package stubs;

import com.sun.net.httpserver.HttpServer;
import java.nio.file.Path;
import java.util.List;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.lwjgl.glfw.GLFW;
import valdarel.melurautofish.client.UpdateAvailableScreen;

public final class Example {
    private static int tick;
    private static int chatShown;

    private Example() { }

    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of(args.length > 0 ? args[0] : "run").toAbsolutePath();
        HttpServer licence = LicenseServer.start();
        HttpServer updates = UpdateServer.start(gameDir.resolve("releases"));
        System.setProperty("melurautofish.licenseUrl", LicenseServer.url(licence));
        System.setProperty("melurautofish.updateUrl", UpdateServer.url(updates));
        say("1. licence stand-in at " + LicenseServer.url(licence) + ", update stand-in at " + UpdateServer.url(updates));

        FabricLoader.launch(gameDir);
        Minecraft mc = Minecraft.getInstance();
        say("2. game started in " + gameDir + " with melurautofish " + FabricLoader.getInstance().getModContainer("melurautofish").orElseThrow().getMetadata().getVersion().getFriendlyString());
        ticks(mc, 20);
        showFrame(mc, "text");

        mc.joinWorld();
        mc.player.getInventory().setItem(0, new ItemStack(Items.FISHING_ROD));
        say("3. joined a world with a fishing rod in hotbar slot 1; pressing O");
        mc.pressKey(GLFW.GLFW_KEY_O);
        mc.releaseKey(GLFW.GLFW_KEY_O);
        ticks(mc, 1);
        mc.gameMode.useItem(mc.player, InteractionHand.MAIN_HAND);
        say("   the player casts the rod");
        int casts = 0;
        boolean hookOut = true;
        for (int i = 0; i < 200 && casts < 1; i++) {
            ticks(mc, 1);
            if (hookOut != (mc.player.fishing != null)) {
                hookOut = !hookOut;
                if (hookOut) casts++;
                say(hookOut ? "   the mod cast the rod again by itself, yaw " + mc.player.getYRot()
                        : "   a fish bit: the mod reeled in, rod " + mc.player.getMainHandItem());
            }
        }

        ticks(mc, 10);
        say("4. the server's fishing mini-game");
        for (String bar : List.of("∴∹∹⋝∹≔≔≔∹∹∷", "∴∹∹∹⋝≔≔≔∹∹∷", "∴∹∹∹≔↥⋝↥∹∹∷")) {
            mc.receive(new ClientboundSetActionBarTextPacket(Component.literal(bar)));
            ticks(mc, 1);
            say("   action bar " + mc.gui.overlayMessage().getString() + " -> yaw " + mc.player.getYRot() + ", hook " + (mc.player.fishing != null ? "out" : "reeled in"));
        }

        say("5. a frame (HUD):");
        showFrame(mc, "text");
        mc.pressKey(GLFW.GLFW_KEY_I);
        mc.releaseKey(GLFW.GLFW_KEY_I);
        ticks(mc, 1);
        say("   pressed I: screen " + mc.gui.screen().getTitle().getString() + ", first lines:");
        showFrame(mc, "centeredText");
        mc.setScreenAndShow(null);
        mc.leaveWorld();
        say("   left the world; auto-fishing on: " + valdarel.melurautofish.client.MelurautofishClient.isEnabled());
        licence.stop(0);
        updates.stop(0);
        System.exit(0);
    }

    private static void ticks(Minecraft mc, int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            mc.tick();
            tick++;
            Thread.sleep(50);
            List<String> chat = mc.player == null ? List.of() : mc.player.chat();
            for (; chatShown < chat.size(); chatShown++) say("   [chat] " + chat.get(chatShown));
            if (mc.gui.screen() instanceof UpdateAvailableScreen) {
                say("   the mod opened its update screen:");
                showFrame(mc, "centeredText");
                click(mc, "Update");
            }
        }
    }

    private static void showFrame(Minecraft mc, String kind) {
        for (String line : mc.frame()) {
            if (line.startsWith(kind)) say("   | " + line);
        }
    }

    private static void click(Minecraft mc, String label) {
        for (AbstractWidget widget : mc.gui.screen().children()) {
            if (widget.getMessage().getString().equals(label)) mc.click(widget.getX() + 1, widget.getY() + 1);
        }
    }

    private static void say(String line) {
        System.out.printf("[tick %4d] %s%n", tick, line);
    }
}
