/*
 * Draws the mod's overlays, each call recomputing text widths and layout and storing nothing
 * between frames. renderHud builds a box of status and session counts, read from
 * MelurautofishClient's static fields, at the position and scale held in the config and adds an
 * optional crosshair marker. renderHudPreview draws the same box with zero counts at caller-given
 * coordinates for use inside a settings screen. renderNotifications stacks the unexpired entries
 * of MelurautofishClient.getNotifications() down the top-right corner.
 */
package valdarel.melurautofish.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * Utility class for rendering the Melurautofish HUD and notifications.
 */
public final class MelurautofishHud {

    private MelurautofishHud() {
    }

    /**
     * Renders the main HUD (status, stats, and crosshair indicator).
     */
    public static void renderHud(GuiGraphicsExtractor graphics) {
        MelurautofishConfig config = MelurautofishClient.getConfig();
        // Any of these conditions also suppresses the crosshair marker, since it is drawn later in
        // the same method.
        if (config == null || !config.showHud || !MelurautofishClient.isEnabled()) return;
        Minecraft client = Minecraft.getInstance();
        // No player exists outside a world, for example on the title screen, so nothing is drawn
        // there.
        if (client.player == null) return;

        float scale = config.hudScale;
        int x = config.hudX;
        int y = config.hudY;
        // Scale changes only spacing and padding; text is drawn at the font's own size. With
        // hudScale 1.5, lineHeight is 15 and pad is 6.
        int lineHeight = (int) (10 * scale);

        String[] lines = new String[]{
                Component.translatable("hud.melurautofish.title").getString() + " " + Component.translatable("hud.melurautofish.on").getString(),
                Component.translatable("hud.melurautofish.fish").getString() + ": " + MelurautofishClient.sessionFishCaught,
                Component.translatable("hud.melurautofish.trash").getString() + ": " + MelurautofishClient.sessionTrashCaught,
                Component.translatable("hud.melurautofish.treasure").getString() + ": " + MelurautofishClient.sessionTreasureCaught
        };

        int maxWidth = 0;
        for (String line : lines) {
            maxWidth = Math.max(maxWidth, client.font.width(line));
        }

        int pad = (int) (4 * scale);
        int boxW = maxWidth + pad * 2;
        // With a widest line of 80 px at scale 1, pad is 4, boxW is 88 and boxH is 4 * 10 + 8 =
        // 48.
        int boxH = lines.length * lineHeight + pad * 2;

        // The fill runs from x - pad to x + boxW, so its width is boxW + pad; outline takes a
        // width and height rather than corners, so it is passed boxW + pad and boxH + pad to
        // match.
        graphics.fill(x - pad, y - pad, x + boxW, y + boxH, 0x90000000);
        graphics.outline(x - pad, y - pad, boxW + pad, boxH + pad, 0xFF555555);

        for (int i = 0; i < lines.length; i++) {
            graphics.text(client.font, lines[i], x, y + i * lineHeight, 0xFFFFFFFF, true);
        }

        // Two green bars, 5x1 and 1x5 pixels, crossing at the pixel nearest the centre of the
        // GUI-scaled window.
        if (config.showCrosshairIndicator) {
            int cx = client.getWindow().getGuiScaledWidth() / 2;
            int cy = client.getWindow().getGuiScaledHeight() / 2;
            graphics.fill(cx - 2, cy, cx + 3, cy + 1, 0xFF00FF00);
            graphics.fill(cx, cy - 2, cx + 1, cy + 3, 0xFF00FF00);
        }
    }

    /**
     * Renders a preview of the HUD for the configuration screen.
     */
    public static void renderHudPreview(GuiGraphicsExtractor graphics, float hudX, float hudY, float hudScale) {
        // Unlike renderHud, this skips the config and player checks so it can draw without a
        // world; float positions are truncated toward zero and the cyan outline marks it as a
        // preview.
        Minecraft client = Minecraft.getInstance();

        int x = (int) hudX;
        int y = (int) hudY;
        int lineHeight = (int) (10 * hudScale);

        String[] lines = new String[]{
                Component.translatable("hud.melurautofish.title").getString() + " " + Component.translatable("hud.melurautofish.on").getString(),
                Component.translatable("hud.melurautofish.fish").getString() + ": 0",
                Component.translatable("hud.melurautofish.trash").getString() + ": 0",
                Component.translatable("hud.melurautofish.treasure").getString() + ": 0"
        };

        int maxWidth = 0;
        for (String line : lines) {
            maxWidth = Math.max(maxWidth, client.font.width(line));
        }

        int pad = (int) (4 * hudScale);
        int boxW = maxWidth + pad * 2;
        int boxH = lines.length * lineHeight + pad * 2;

        graphics.fill(x - pad, y - pad, x + boxW, y + boxH, 0x90000000);
        graphics.outline(x - pad, y - pad, boxW + pad, boxH + pad, 0xFF55FFFF);

        for (int i = 0; i < lines.length; i++) {
            graphics.text(client.font, lines[i], x, y + i * lineHeight, 0xFFFFFFFF, true);
        }
    }

    /**
     * Renders active notifications at the top-right of the screen.
     */
    public static void renderNotifications(GuiGraphicsExtractor graphics) {
        Minecraft client = Minecraft.getInstance();
        // Boxes start 10 px from the top and each visible one moves the next down by 28 + 6 px;
        // expired entries are skipped without taking space, though they are not removed from the
        // list here.
        int y = 10;
        for (MelurautofishClient.Notification n : MelurautofishClient.getNotifications()) {
            if (System.currentTimeMillis() > n.endTime) continue;

            int titleW = client.font.width(n.title);
            int textW = client.font.width(n.text);
            // The wider of title and text plus 8 px on each side; the box is then right-aligned 10
            // px from the screen edge.
            int boxW = Math.max(titleW, textW) + 16;
            int boxH = 28;

            int x = client.getWindow().getGuiScaledWidth() - boxW - 10;

            graphics.fill(x, y, x + boxW, y + boxH, 0xCC000000);
            graphics.outline(x, y, boxW, boxH, n.color);

            graphics.text(client.font, n.title, x + 8, y + 4, n.color, true);
            graphics.text(client.font, n.text, x + 8, y + 16, 0xFFFFFFFF, true);

            y += boxH + 6;
        }
    }
}
