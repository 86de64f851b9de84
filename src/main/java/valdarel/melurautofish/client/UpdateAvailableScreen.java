/*
 * Offers an update to the given version with two buttons. Confirm passes the stored URL and
 * filename to MelurUpdateManager.downloadAndReplaceAsync and then returns to the parent screen,
 * while Later returns without doing anything else.
 */
package valdarel.melurautofish.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class UpdateAvailableScreen extends Screen {
    private final String newVersion;
    private final String downloadUrl;
    private final String filename;
    private final Screen parent;

    public UpdateAvailableScreen(Screen parent, String newVersion, String downloadUrl, String filename) {
        super(Component.translatable("gui.melurautofish.update.title"));
        this.parent = parent;
        this.newVersion = newVersion;
        this.downloadUrl = downloadUrl;
        this.filename = filename;
    }

    @Override
    protected void init() {
        // Two 150 px buttons split by an 8 px gap: around centre c, the left spans c - 154 to c -
        // 4 and the right c + 4 to c + 154, both 10 px below the middle.
        int w = 150;
        int h = 20;
        int gap = 8;

        addRenderableWidget(Button.builder(Component.translatable("gui.melurautofish.update.confirm"), b -> {
            // The screen is left as soon as this call returns; nothing here waits for or reports
            // the result of the download.
            MelurUpdateManager.downloadAndReplaceAsync(downloadUrl, filename);
            if (this.minecraft != null) {
                this.minecraft.setScreenAndShow(parent);
            }
        }).bounds(this.width / 2 - w - gap / 2, this.height / 2 + 10, w, h).build());

        addRenderableWidget(Button.builder(Component.translatable("gui.melurautofish.update.later"), b -> {
            if (this.minecraft != null) {
                this.minecraft.setScreenAndShow(parent);
            }
        }).bounds(this.width / 2 + gap / 2, this.height / 2 + 10, w, h).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        super.extractRenderState(context, mouseX, mouseY, delta);
        int centerX = this.width / 2;

        context.centeredText(this.font, this.title, centerX, this.height / 2 - 30, 0xFFFFFFFF);
        context.centeredText(this.font, Component.translatable("gui.melurautofish.update.version", newVersion), centerX, this.height / 2 - 10, 0xFFFFFFFF);
    }
}
