/*
 * Shows all-time totals from the config and this session's counts from MelurautofishClient, with a
 * back button that returns to the screen that opened it. Every value is read on each frame, so
 * counts change on screen while it is open.
 */
package valdarel.melurautofish.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class StatisticsScreen extends Screen {

    /**
     * -1 has every bit set, which is opaque white as an ARGB colour.
     */
    private static final int TEXT_COLOR = -1;
    private final Screen parent;
    private final MelurautofishConfig config;

    public StatisticsScreen(Screen parent) {
        super(Component.translatable("gui.melurautofish.stats.title"));
        this.parent = parent;
        // The config reference is taken once here, while the session counts are read from static
        // fields during every render.
        this.config = MelurautofishClient.getConfig();
    }

    @Override
    protected void init() {
        int centerX = this.width / 2;
        // The back button is 200 px wide, centred, with its top 30 px above the bottom edge.
        int y = this.height - 30;

        Button backButton = Button.builder(Component.translatable("gui.back"), button -> {
            if (this.minecraft != null) {
                this.minecraft.setScreenAndShow(parent);
            }
        }).bounds(centerX - 100, y, 200, 20).build();

        addRenderableWidget(backButton);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        // The parent draws the background first so the text below lands on top of it.
        super.extractRenderState(context, mouseX, mouseY, delta);
        int centerX = this.width / 2;
        // With height 240 the title sits at 80, totals at 104, 120 and 136, and session counts at
        // 160, 176 and 192, above the button at 210.
        int y = this.height / 2 - 40;

        context.centeredText(this.font, this.title, centerX, y, TEXT_COLOR);
        y += 24;

        context.centeredText(this.font, Component.translatable("gui.melurautofish.stats.fish", config.totalFish), centerX, y, TEXT_COLOR);
        y += 16;
        context.centeredText(this.font, Component.translatable("gui.melurautofish.stats.trash", config.totalTrash), centerX, y, TEXT_COLOR);
        y += 16;
        context.centeredText(this.font, Component.translatable("gui.melurautofish.stats.treasure", config.totalTreasure), centerX, y, TEXT_COLOR);

        y += 24;
        context.centeredText(this.font, Component.translatable("gui.melurautofish.stats.session_fish", MelurautofishClient.sessionFishCaught), centerX, y, TEXT_COLOR);
        y += 16;
        context.centeredText(this.font, Component.translatable("gui.melurautofish.stats.session_trash", MelurautofishClient.sessionTrashCaught), centerX, y, TEXT_COLOR);
        y += 16;
        context.centeredText(this.font, Component.translatable("gui.melurautofish.stats.session_treasure", MelurautofishClient.sessionTreasureCaught), centerX, y, TEXT_COLOR);
    }
}
