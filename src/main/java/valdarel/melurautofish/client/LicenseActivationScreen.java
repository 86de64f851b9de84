/*
 * Edits the license key and two settings, reading all of them from the shared client config when
 * widgets are built. Activate disables itself and passes the typed key to verifyLicenseAsync. Its
 * callback stores the key only if isLicenseValid reports true, then shows this screen again. Save
 * writes the key and both checkboxes with or without a successful check, then reloads the config
 * and returns to the parent. Cancel returns without writing. The status line is read from
 * isLicenseValid on every frame.
 */
package valdarel.melurautofish.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class LicenseActivationScreen extends Screen {
    private static final int TEXT_COLOR = 0xFFFFFFFF;
    private final Screen parent;
    private final MelurautofishConfig config;
    private EditBox licenseField;
    private Checkbox showAdBox;
    /**
     * Assigned in init from config values, so each time init runs the widgets show the stored
     * settings rather than unsaved edits.
     */
    private Checkbox autoCheckModUpdatesBox;

    public LicenseActivationScreen(Screen parent) {
        super(Component.translatable("gui.melurautofish.config.license"));
        this.parent = parent;
        this.config = MelurautofishClient.getConfig();
    }

    @Override
    protected void init() {
        int centerX = this.width / 2;

        licenseField = new EditBox(this.font, centerX - 142, 80, 200, 20,
                Component.literal(""));
        // Keys longer than 100 characters cannot be typed.
        licenseField.setMaxLength(100);
        licenseField.setValue(config.licenseKey);
        this.addRenderableWidget(licenseField);

        Button activateButton = Button.builder(
                Component.translatable("gui.melurautofish.config.activate"),
                button -> {
                    // Blocks a second verification while one is pending; when the callback shows
                    // this screen again, init builds a new button that is active.
                    button.active = false;
                    MelurautofishClient.verifyLicenseAsync(licenseField.getValue(), () -> {
                        if (MelurautofishClient.isLicenseValid()) {
                            config.licenseKey = licenseField.getValue();
                            config.save();
                        }
                        // Showing this screen again reruns init. After a failed check the field
                        // goes back to the stored key, and checkbox changes that were not saved
                        // are reset.
                        if (this.minecraft != null) {
                            this.minecraft.setScreenAndShow(this);
                        }
                    });
                }
        ).bounds(centerX + 63, 80, 80, 20).build();
        this.addRenderableWidget(activateButton);

        showAdBox = Checkbox.builder(Component.translatable("gui.melurautofish.config.ads"), this.font)
                .pos(centerX - 142, 150)
                .selected(config.showAd)
                .build();
        this.addRenderableWidget(showAdBox);

        autoCheckModUpdatesBox = Checkbox.builder(Component.translatable("gui.melurautofish.config.auto_update"), this.font)
                .pos(centerX - 142, 172)
                .selected(config.autoCheckModUpdates)
                .build();
        this.addRenderableWidget(autoCheckModUpdatesBox);

        Button saveButton = Button.builder(
                Component.translatable("gui.melurautofish.config.save"),
                button -> {
                    // Save stores whatever key is typed, even one that was never verified.
                    config.licenseKey = licenseField.getValue();
                    config.showAd = showAdBox.selected();
                    config.autoCheckModUpdates = autoCheckModUpdatesBox.selected();
                    config.save();
                    MelurautofishClient.reloadConfig();
                    if (this.minecraft != null) {
                        this.minecraft.setScreenAndShow(parent);
                    }
                }
        ).bounds(centerX - 105, 210, 100, 20).build();
        this.addRenderableWidget(saveButton);

        Button cancelButton = Button.builder(
                Component.translatable("gui.melurautofish.config.cancel"),
                button -> {
                    if (this.minecraft != null) {
                        this.minecraft.setScreenAndShow(parent);
                    }
                }
        ).bounds(centerX + 5, 210, 100, 20).build();
        this.addRenderableWidget(cancelButton);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        super.extractRenderState(context, mouseX, mouseY, delta);

        int centerX = this.width / 2;

        context.centeredText(this.font, this.title, centerX, 12, TEXT_COLOR);

        context.text(this.font, Component.translatable("gui.melurautofish.config.license_key"), centerX - 142, 66, TEXT_COLOR, false);

        // Read every frame, so the text changes as soon as the async check updates the license
        // state.
        Component licenseStatus = MelurautofishClient.isLicenseValid()
                ? Component.translatable("gui.melurautofish.config.license_active")
                : Component.translatable("gui.melurautofish.config.license_inactive");
        context.centeredText(this.font, licenseStatus, centerX, 120, TEXT_COLOR);

        context.text(this.font, Component.translatable("gui.melurautofish.config.misc"), centerX - 142, 136, TEXT_COLOR, false);
    }
}
