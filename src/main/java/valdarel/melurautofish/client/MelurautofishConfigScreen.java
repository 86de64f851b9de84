/*
 * Builds the mod's settings screen. init lays out three columns of text fields, checkboxes and two
 * sliders from the config's current profile, plus a profile switcher and navigation buttons.
 * Widget values stay local until saveCurrentProfileFields copies them into the profile and config.
 * Switching profiles, creating a profile and Save all call it first, and profile actions rebuild
 * the whole screen so the widgets reload from the selected profile. Licence state decides which
 * widgets are editable and which values are copied back. extractRenderState places headings and
 * labels using the column and row positions that init stored.
 */
package valdarel.melurautofish.client;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class MelurautofishConfigScreen extends Screen {
    /**
     * ARGB colours with full alpha: TEXT_COLOR is opaque white for the title and headings, and
     * LABEL_COLOR is an opaque grey for the row labels.
     */
    private static final int TEXT_COLOR = 0xFFFFFFFF;
    private static final int LABEL_COLOR = 0xFFAAAAAA;

    private final Screen parent;
    private final MelurautofishConfig config;
    /**
     * Pending on/off state shown by the top-left toggle; it reaches MelurautofishClient.setEnabled
     * only when Save is pressed, so Cancel drops it.
     */
    private boolean tempEnabled;

    private EditBox borderLeftField, borderRightField, barCatchingField, barMissingField, water1Field, water2Field;
    private EditBox symbolCodField, symbolSalmonField, symbolPufferfishField, symbolTropicalFishField, symbolTrashField, symbolTreasureField;
    private EditBox rodThresholdField;
    private EditBox maxYawLimitField;

    private Button unwantedActionButton;

    private Checkbox catchCodBox, catchSalmonBox, catchPufferfishBox, catchTropicalFishBox, catchTrashBox, catchTreasureBox;
    private Checkbox vanillaAutofishBox, ignoreEntitiesBox, autoSwitchRodBox, showHudBox, showCrosshairIndicatorBox, playTreasureSoundBox, enableOnJoinBox, startFishingOnJoinBox;
    private Checkbox smartRodBox, antiAfkBox;

    private AbstractSliderButton rodSlider, yawSlider;
    /**
     * Column x and row y positions are computed in init and reused by extractRenderState to put
     * labels beside the matching widgets.
     */
    private int col1, col2, col3Label, col3Ctrl, col4;
    private int y1, y2, y3, y4, y5, y6, y7, y8, buttonsY;

    public MelurautofishConfigScreen(Screen parent) {
        super(Component.translatable("gui.melurautofish.config.title"));
        this.parent = parent;
        this.config = MelurautofishClient.getConfig();
        this.tempEnabled = MelurautofishClient.isEnabled();
    }

    @Override
    protected void init() {
        int centerX = this.width / 2;
        boolean active = MelurautofishClient.isLicenseValid();

        // Column width is capped at 130 and shrinks on narrow windows. With width 427, (427 - 20)
        // / 3 = 135, so colW = 130; centerX = 213 then gives col1 = 18, col2 = 148, col3Label =
        // 278, col3Ctrl = 328 and col4 = 376.
        int colW = Math.min(130, (this.width - 20) / 3);
        col1 = centerX - (int)(1.5 * colW);
        col2 = centerX - (int)(0.5 * colW);
        col3Label = centerX + (int)(0.5 * colW);
        // In the right column the 44-px slider starts 50 px after the label and ends at +94, and
        // the 28-px text field follows at +98.
        col3Ctrl = col3Label + 50;
        col4 = col3Label + 98;

        // Windows under 260 px tall get tighter rows and a higher start so that all eight rows and
        // the buttons fit.
        int rowGap = (this.height < 260) ? 18 : 20; 
        int startY = (this.height < 260) ? 46 : 54; 
        
        // With height 240, rowGap is 18 and the rows run 46, 64, ... 172. buttonsY is then max(172
        // + 18 + 12, 240 - 42) = max(202, 198) = 202.
        y1 = startY; y2 = startY + rowGap; y3 = startY + rowGap*2; y4 = startY + rowGap*3; y5 = startY + rowGap*4; y6 = startY + rowGap*5; y7 = startY + rowGap*6; y8 = startY + rowGap*7;
        
        // Кнопки внизу экрана, но не выше последней строки настроек
        buttonsY = Math.max(y8 + rowGap + 12, this.height - 42);

        // The label reflects tempEnabled, and the handler flips only that field.
        Button enabledButton = Button.builder(tempEnabled ? Component.translatable("gui.melurautofish.config.enabled") : Component.translatable("gui.melurautofish.config.disabled"),
                button -> {
                    tempEnabled = !tempEnabled;
                    button.setMessage(tempEnabled ? Component.translatable("gui.melurautofish.config.enabled") : Component.translatable("gui.melurautofish.config.disabled"));
                })
                .bounds(centerX - 150, 24, 95, 18)
                .build();
        this.addRenderableWidget(enabledButton);

        // Profiles are ordered by sorted name, so "Profile 1", "Profile 2" and "Profile 10" run
        // Profile 1, Profile 10, Profile 2. Pending edits are saved before moving because the
        // rebuilt screen reloads everything from the config.
        Button prevProfile = Button.builder(Component.literal("<"), button -> {
            saveCurrentProfileFields();
            config.save();
            String[] profiles = config.profiles.keySet().stream().sorted().toArray(String[]::new);
            int idx = Arrays.asList(profiles).indexOf(config.currentProfileName);
            // At the first profile, or when the current name is not found (idx -1), only the save
            // happens.
            if (idx > 0) {
                config.currentProfileName = profiles[idx - 1];
                // A fresh screen is built with the same parent, so every widget reloads from the
                // newly selected profile and Save/Cancel still return to the original screen.
                if (this.minecraft != null) minecraft.setScreenAndShow(new MelurautofishConfigScreen(parent));
            }
        }).bounds(centerX - 45, 24, 18, 18).build();
        this.addRenderableWidget(prevProfile);

        // Displays the current profile name; clicking it does nothing.
        Button selectProfile = Button.builder(Component.literal(config.currentProfileName), button -> {}).bounds(centerX - 25, 24, 85, 18).build();
        this.addRenderableWidget(selectProfile);

        Button nextProfile = Button.builder(Component.literal(">"), button -> {
            saveCurrentProfileFields();
            config.save();
            String[] profiles = config.profiles.keySet().stream().sorted().toArray(String[]::new);
            int idx = Arrays.asList(profiles).indexOf(config.currentProfileName);
            // At the last profile nothing changes; if the current name is missing, idx is -1 and
            // the first sorted profile gets selected.
            if (idx < profiles.length - 1) {
                config.currentProfileName = profiles[idx + 1];
                if (this.minecraft != null) minecraft.setScreenAndShow(new MelurautofishConfigScreen(parent));
            }
        }).bounds(centerX + 62, 24, 18, 18).build();
        this.addRenderableWidget(nextProfile);

        Button createProfile = Button.builder(Component.literal("+"), button -> {
            saveCurrentProfileFields();
            config.save();
            // Picks the lowest free "Profile N". With Profile 1 and Profile 2 present, the loop
            // stops at count 3 and creates Profile 3.
            int count = 1;
            String newName = "Profile " + count;
            while (config.profiles.containsKey(newName)) {
                count++;
                newName = "Profile " + count;
            }
            // The new profile starts from Profile's defaults, becomes current, and is written
            // before the screen is rebuilt.
            config.profiles.put(newName, new MelurautofishConfig.Profile());
            config.currentProfileName = newName;
            config.save();
            if (this.minecraft != null) minecraft.setScreenAndShow(new MelurautofishConfigScreen(parent));
        }).bounds(centerX + 82, 24, 18, 18).build();
        this.addRenderableWidget(createProfile);

        // Unlike switching, pending widget edits are not copied back before a delete.
        Button deleteProfile = Button.builder(Component.literal("-"), button -> {
            // The last remaining profile is never removed.
            if (config.profiles.size() > 1) {
                // The sorted array is taken before removal, so profiles[idx - 1] and profiles[1]
                // still name surviving profiles. With A, B, C, deleting A selects B and deleting C
                // selects B.
                String[] profiles = config.profiles.keySet().stream().sorted().toArray(String[]::new);
                int idx = Arrays.asList(profiles).indexOf(config.currentProfileName);
                config.profiles.remove(config.currentProfileName);
                if (idx > 0) config.currentProfileName = profiles[idx - 1];
                else config.currentProfileName = profiles[1]; 
                config.save();
                if (this.minecraft != null) minecraft.setScreenAndShow(new MelurautofishConfigScreen(parent));
            }
        }).bounds(centerX + 102, 24, 18, 18).build();
        this.addRenderableWidget(deleteProfile);

        // Symbol fields for the six border, water and bar roles are 30 px wide at col1 + 82 and
        // are filled from the current profile.
        borderLeftField = createText(col1 + 82, y1, config.getCurrentProfile().symbolBorderLeft, 30);
        borderRightField = createText(col1 + 82, y2, config.getCurrentProfile().symbolBorderRight, 30);
        water1Field = createText(col1 + 82, y3, config.getCurrentProfile().symbolWater1, 30);
        water2Field = createText(col1 + 82, y4, config.getCurrentProfile().symbolWater2, 30);
        barCatchingField = createText(col1 + 82, y5, config.getCurrentProfile().symbolBarCatching, 30);
        barMissingField = createText(col1 + 82, y6, config.getCurrentProfile().symbolBarMissing, 30);

        // showHud, showCrosshairIndicator, enableOnJoin and startFishingOnJoin are stored on the
        // config itself and shared by all profiles; the other toggles are stored per profile.
        showHudBox = Checkbox.builder(Component.translatable("gui.melurautofish.config.hud"), font).pos(col1, y7).selected(config.showHud).build();
        this.addRenderableWidget(showHudBox);
        
        playTreasureSoundBox = Checkbox.builder(Component.translatable("gui.melurautofish.config.treasure_sound"), font).pos(col1 + 48, y7).selected(config.getCurrentProfile().playTreasureSound).build();
        this.addRenderableWidget(playTreasureSoundBox);

        enableOnJoinBox = Checkbox.builder(Component.translatable("gui.melurautofish.config.enable_on_join"), font).pos(col1, y8).selected(config.enableOnJoin).build();
        this.addRenderableWidget(enableOnJoinBox);

        // Each catch row pairs a 20-px symbol field with an unlabelled checkbox that sets whether
        // that catch is wanted; the row label comes from extractRenderState.
        symbolCodField = createText(col2 + 54, y1, config.getCurrentProfile().symbolCod, 20);
        catchCodBox = Checkbox.builder(Component.empty(), font).pos(col2 + 78, y1).selected(config.getCurrentProfile().catchCod).build();
        this.addRenderableWidget(catchCodBox);

        symbolSalmonField = createText(col2 + 54, y2, config.getCurrentProfile().symbolSalmon, 20);
        catchSalmonBox = Checkbox.builder(Component.empty(), font).pos(col2 + 78, y2).selected(config.getCurrentProfile().catchSalmon).build();
        this.addRenderableWidget(catchSalmonBox);

        symbolPufferfishField = createText(col2 + 54, y3, config.getCurrentProfile().symbolPufferfish, 20);
        catchPufferfishBox = Checkbox.builder(Component.empty(), font).pos(col2 + 78, y3).selected(config.getCurrentProfile().catchPufferfish).build();
        this.addRenderableWidget(catchPufferfishBox);

        symbolTropicalFishField = createText(col2 + 54, y4, config.getCurrentProfile().symbolTropicalFish, 20);
        catchTropicalFishBox = Checkbox.builder(Component.empty(), font).pos(col2 + 78, y4).selected(config.getCurrentProfile().catchTropicalFish).build();
        this.addRenderableWidget(catchTropicalFishBox);

        symbolTrashField = createText(col2 + 54, y5, config.getCurrentProfile().symbolTrash, 20);
        catchTrashBox = Checkbox.builder(Component.empty(), font).pos(col2 + 78, y5).selected(config.getCurrentProfile().catchTrash).build();
        this.addRenderableWidget(catchTrashBox);

        symbolTreasureField = createText(col2 + 54, y6, config.getCurrentProfile().symbolTreasure, 20);
        catchTreasureBox = Checkbox.builder(Component.empty(), font).pos(col2 + 78, y6).selected(config.getCurrentProfile().catchTreasure).build();
        this.addRenderableWidget(catchTreasureBox);

        showCrosshairIndicatorBox = Checkbox.builder(Component.translatable("gui.melurautofish.config.crosshair"), font).pos(col2, y7).selected(config.showCrosshairIndicator).build();
        this.addRenderableWidget(showCrosshairIndicatorBox);
        
        startFishingOnJoinBox = Checkbox.builder(Component.translatable("gui.melurautofish.config.start_fishing_on_join"), font).pos(col2, y8).selected(config.startFishingOnJoin).build();
        this.addRenderableWidget(startFishingOnJoinBox);

        // --- Right Column ---
        rodThresholdField = createText(col4, y1, String.valueOf(config.getCurrentProfile().rodDurabilityThreshold), 28);
        maxYawLimitField = createText(col4, y2, String.valueOf(config.getCurrentProfile().maxYawLimit), 28);

        // The slider position is the threshold divided by 64, so 16 starts at 0.25. updateMessage
        // is empty, so the slider shows no text and the field next to it shows the number.
        this.rodSlider = new AbstractSliderButton(col3Ctrl, y1, 44, 18, Component.empty(), config.getCurrentProfile().rodDurabilityThreshold / 64.0) {
            @Override protected void updateMessage() {}
            @Override protected void applyValue() { 
                // Truncates to an int, e.g. 0.6 * 64 = 38.4 becomes 38. The field is rewritten
                // only when its text differs.
                int val = (int) (this.value * 64);
                if (!rodThresholdField.getValue().equals(String.valueOf(val))) rodThresholdField.setValue(String.valueOf(val));
            }
            public void setVal(double v) { this.value = v; this.updateMessage(); }
        };
        this.addRenderableWidget(rodSlider);
        // setVal объявлен в анонимном классе, поэтому вызывается через рефлексию
        rodThresholdField.setResponder(t -> {
            try {
                Method m = rodSlider.getClass().getMethod("setVal", double.class);
                m.invoke(rodSlider, Double.parseDouble(t) / 64.0);
            } catch (Exception e) {}
        });

        // The yaw limit maps 0..180 onto the slider, so 45 starts at 0.25.
        this.yawSlider = new AbstractSliderButton(col3Ctrl, y2, 44, 18, Component.empty(), config.getCurrentProfile().maxYawLimit / 180.0) {
            @Override protected void updateMessage() {}
            @Override protected void applyValue() { 
                // Formatted with one decimal under Locale.US so the field always uses a dot, which
                // Float.parseFloat accepts on save; 0.25 gives "45.0".
                float val = (float) (this.value * 180.0);
                String s = String.format(Locale.US, "%.1f", val);
                if (!maxYawLimitField.getValue().equals(s)) maxYawLimitField.setValue(s);
            }
            public void setVal(double v) { this.value = v; this.updateMessage(); }
        };
        this.addRenderableWidget(yawSlider);
        // "90" moves the yaw slider to 0.5; unparsable text leaves it where it is.
        maxYawLimitField.setResponder(t -> {
            try {
                Method m = yawSlider.getClass().getMethod("setVal", double.class);
                m.invoke(yawSlider, Double.parseDouble(t) / 180.0);
            } catch (Exception e) {}
        });

        vanillaAutofishBox = Checkbox.builder(Component.translatable("gui.melurautofish.config.vanilla_autofish"), font).pos(col3Label, y3).selected(config.getCurrentProfile().vanillaAutofish).build();
        this.addRenderableWidget(vanillaAutofishBox);
        
        autoSwitchRodBox = Checkbox.builder(Component.translatable("gui.melurautofish.config.auto_switch_rod"), font).pos(col3Label, y4).selected(config.getCurrentProfile().autoSwitchRod).build();
        this.addRenderableWidget(autoSwitchRodBox);

        smartRodBox = Checkbox.builder(Component.translatable("gui.melurautofish.config.smart_rod"), font).pos(col3Label, y5).selected(config.getCurrentProfile().smartRodSelection).build();
        this.addRenderableWidget(smartRodBox);

        antiAfkBox = Checkbox.builder(Component.translatable("gui.melurautofish.config.anti_afk"), font).pos(col3Label, y6).selected(config.getCurrentProfile().antiAfk).build();
        this.addRenderableWidget(antiAfkBox);

        ignoreEntitiesBox = Checkbox.builder(Component.translatable("gui.melurautofish.config.ignore_entities"), font).pos(col3Label, y7).selected(config.getCurrentProfile().ignoreEntities).build();
        this.addRenderableWidget(ignoreEntitiesBox);

        // The caption joins a fixed key, ": " and the translated name of the current action.
        unwantedActionButton = Button.builder(Component.translatable("gui.melurautofish.config.unwanted_action").append(": ").append(getUnwantedActionText(config.getCurrentProfile().unwantedAction)),
                button -> {
                    // Cycles through the UnwantedAction constants in declaration order and wraps
                    // from the last back to the first. The profile is changed right away rather
                    // than in saveCurrentProfileFields.
                    config.getCurrentProfile().unwantedAction = MelurautofishConfig.UnwantedAction.values()[(config.getCurrentProfile().unwantedAction.ordinal() + 1) % MelurautofishConfig.UnwantedAction.values().length];
                    button.setMessage(Component.translatable("gui.melurautofish.config.unwanted_action").append(": ").append(getUnwantedActionText(config.getCurrentProfile().unwantedAction)));
                }).bounds(col3Label, y8, 125, 18).build();
        this.addRenderableWidget(unwantedActionButton);

        // Two rows of 98x18 buttons, 20 px apart. Offsets -153, -49 and +55 from the centre leave
        // 6-px gaps, e.g. -153 + 98 = -55.
        int bw = 98; int bh = 18;
        int by1 = buttonsY; int by2 = buttonsY + 20;

        // Fields are copied into the profile before the write, the client reloads after it, and
        // then the pending enabled state is applied and the parent screen is shown.
        Button saveButton = Button.builder(Component.translatable("gui.melurautofish.config.save"), button -> {
            saveCurrentProfileFields();
            config.save();
            MelurautofishClient.reloadConfig();
            MelurautofishClient.setEnabled(tempEnabled);
            if (this.minecraft != null) this.minecraft.setScreenAndShow(this.parent);
        }).bounds(centerX - 153, by1, bw, bh).build();
        this.addRenderableWidget(saveButton);

        Button hudEdit = Button.builder(Component.translatable("gui.melurautofish.config.hud_editor"), button -> {
            // Passing this as the parent lets the HUD editor return to this screen.
            if (this.minecraft != null) this.minecraft.setScreenAndShow(new HudEditScreen(this));
        }).bounds(centerX - 49, by1, bw, bh).build();
        this.addRenderableWidget(hudEdit);

        Button cancelButton = Button.builder(Component.translatable("gui.melurautofish.config.cancel"), button -> {
            // Cancel does not copy the fields or apply tempEnabled. Changes already written to the
            // config by profile actions or the unwanted-action button stay.
            if (this.minecraft != null) this.minecraft.setScreenAndShow(this.parent);
        }).bounds(centerX + 55, by1, bw, bh).build();
        this.addRenderableWidget(cancelButton);

        Button licenseButton = Button.builder(Component.translatable("gui.melurautofish.config.license"), button -> {
            if (this.minecraft != null) this.minecraft.setScreenAndShow(new LicenseActivationScreen(this));
        }).bounds(centerX - 153, by2, bw, bh).build();
        this.addRenderableWidget(licenseButton);

        Button statsButton = Button.builder(Component.translatable("gui.melurautofish.config.statistics"), button -> {
            if (this.minecraft != null) this.minecraft.setScreenAndShow(new StatisticsScreen(this));
        }).bounds(centerX - 49, by2, bw, bh).build();
        this.addRenderableWidget(statsButton);

        // The update button fills the third slot of the second row only when an update is
        // reported.
        if (MelurUpdateManager.isUpdateAvailable()) {
            Button updateBtn = Button.builder(Component.translatable("gui.melurautofish.config.update_mod"), button -> {
                if (this.minecraft != null) this.minecraft.setScreenAndShow(new UpdateAvailableScreen(this, MelurUpdateManager.getLatestVersion(), MelurUpdateManager.getLatestUrl(), MelurUpdateManager.getLatestFilename()));
            }).bounds(centerX + 55, by2, bw, bh).build();
            this.addRenderableWidget(updateBtn);
        }

        // Without a valid licence, these are disabled: the symbol fields, catch filters,
        // ignore-entities, treasure sound, unwanted action and the two on-join boxes. Threshold,
        // yaw, vanilla autofish, rod switching, HUD and crosshair stay editable.
        boolean e = active && true;
        borderLeftField.active = e; borderRightField.active = e; barCatchingField.active = e; barMissingField.active = e; water1Field.active = e; water2Field.active = e;
        rodThresholdField.active = true; maxYawLimitField.active = true; ignoreEntitiesBox.active = e;
        symbolCodField.active = e; catchCodBox.active = e; symbolSalmonField.active = e; catchSalmonBox.active = e;
        symbolPufferfishField.active = e; catchPufferfishBox.active = e; symbolTropicalFishField.active = e; catchTropicalFishBox.active = e;
        symbolTrashField.active = e; catchTrashBox.active = e; symbolTreasureField.active = e; catchTreasureBox.active = e;
        vanillaAutofishBox.active = true; autoSwitchRodBox.active = true; showHudBox.active = true; showCrosshairIndicatorBox.active = true;
        playTreasureSoundBox.active = e; unwantedActionButton.active = e; enableOnJoinBox.active = e; startFishingOnJoinBox.active = e;
        hudEdit.active = true;
    }

    private EditBox createText(int x, int y, String value, int width) {
        // Every field is 18 px tall with an empty narration label.
        EditBox field = new EditBox(this.font, x, y, width, 18, Component.literal(""));
        // The 30-character limit is set before the initial text is assigned.
        field.setMaxLength(30); field.setValue(value);
        this.addRenderableWidget(field);
        return field;
    }

    /**
     * Copies widget state into the current profile and the config. Licence-gated widgets are
     * copied only while the licence is valid, so disabled widgets cannot overwrite stored values.
     */
    private void saveCurrentProfileFields() {
        boolean active = MelurautofishClient.isLicenseValid();
        if (active) {
            config.getCurrentProfile().symbolBorderLeft = borderLeftField.getValue(); config.getCurrentProfile().symbolBorderRight = borderRightField.getValue();
            config.getCurrentProfile().symbolBarCatching = barCatchingField.getValue(); config.getCurrentProfile().symbolBarMissing = barMissingField.getValue();
            config.getCurrentProfile().symbolWater1 = water1Field.getValue(); config.getCurrentProfile().symbolWater2 = water2Field.getValue();
            config.getCurrentProfile().symbolCod = symbolCodField.getValue(); config.getCurrentProfile().symbolSalmon = symbolSalmonField.getValue();
            config.getCurrentProfile().symbolPufferfish = symbolPufferfishField.getValue(); config.getCurrentProfile().symbolTropicalFish = symbolTropicalFishField.getValue();
            config.getCurrentProfile().symbolTrash = symbolTrashField.getValue(); config.getCurrentProfile().symbolTreasure = symbolTreasureField.getValue();
            config.getCurrentProfile().catchCod = catchCodBox.selected(); config.getCurrentProfile().catchSalmon = catchSalmonBox.selected();
            config.getCurrentProfile().catchPufferfish = catchPufferfishBox.selected(); config.getCurrentProfile().catchTropicalFish = catchTropicalFishBox.selected();
            config.getCurrentProfile().catchTrash = catchTrashBox.selected(); config.getCurrentProfile().catchTreasure = catchTreasureBox.selected();
            config.getCurrentProfile().ignoreEntities = ignoreEntitiesBox.selected();
            config.getCurrentProfile().playTreasureSound = playTreasureSoundBox.selected();
            config.enableOnJoin = enableOnJoinBox.selected();
            config.startFishingOnJoin = startFishingOnJoinBox.selected();
        }
        config.getCurrentProfile().vanillaAutofish = vanillaAutofishBox.selected();
        config.getCurrentProfile().autoSwitchRod = autoSwitchRodBox.selected();
        config.getCurrentProfile().smartRodSelection = smartRodBox.selected();
        config.getCurrentProfile().antiAfk = antiAfkBox.selected();
        config.showHud = showHudBox.selected(); config.showCrosshairIndicator = showCrosshairIndicatorBox.selected();
        // Unparsable text keeps the previous value. The threshold must be a whole number, so
        // "12.5" is rejected here while the yaw limit accepts it.
        try { config.getCurrentProfile().rodDurabilityThreshold = Integer.parseInt(rodThresholdField.getValue()); } catch (NumberFormatException ignored) {}
        try { config.getCurrentProfile().maxYawLimit = Float.parseFloat(maxYawLimitField.getValue()); } catch (NumberFormatException ignored) {}
    }

    private Component getUnwantedActionText(MelurautofishConfig.UnwantedAction action) {
        // Builds the key from the constant name in lower case, so a constant FOO maps to
        // gui.melurautofish.config.unwanted.foo.
        return Component.translatable("gui.melurautofish.config.unwanted." + action.name().toLowerCase());
    }

    /**
     * Shifts the text 5 px down so it sits beside the 18-px-tall widget on the same row, drawn
     * without a shadow.
     */
    private void drawLabel(GuiGraphicsExtractor context, Component text, int x, int y) { context.text(this.font, text, x, y + 5, LABEL_COLOR, false); }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        // super draws the widgets first, and the titles and labels are drawn after them.
        super.extractRenderState(context, mouseX, mouseY, delta);
        context.centeredText(this.font, this.title, this.width / 2, 8, TEXT_COLOR);

        // Section headings sit 13 px above the first row of each column.
        int titleY = y1 - 13; 
        context.text(this.font, Component.translatable("gui.melurautofish.config.section_symbols"), col1, titleY, TEXT_COLOR, false);
        context.text(this.font, Component.translatable("gui.melurautofish.config.section_filter"), col2, titleY, TEXT_COLOR, false);
        context.text(this.font, Component.translatable("gui.melurautofish.config.section_settings"), col3Label, titleY, TEXT_COLOR, false);

        drawLabel(context, Component.translatable("gui.melurautofish.config.border_left"), col1, y1); drawLabel(context, Component.translatable("gui.melurautofish.config.border_right"), col1, y2);
        drawLabel(context, Component.translatable("gui.melurautofish.config.water_1"), col1, y3); drawLabel(context, Component.translatable("gui.melurautofish.config.water_2"), col1, y4);
        drawLabel(context, Component.translatable("gui.melurautofish.config.bar_catching"), col1, y5); drawLabel(context, Component.translatable("gui.melurautofish.config.bar_missing"), col1, y6);

        drawLabel(context, Component.translatable("gui.melurautofish.config.cod"), col2, y1); drawLabel(context, Component.translatable("gui.melurautofish.config.salmon"), col2, y2);
        drawLabel(context, Component.translatable("gui.melurautofish.config.pufferfish"), col2, y3); drawLabel(context, Component.translatable("gui.melurautofish.config.tropical_fish"), col2, y4);
        drawLabel(context, Component.translatable("gui.melurautofish.config.trash"), col2, y5); drawLabel(context, Component.translatable("gui.melurautofish.config.treasure"), col2, y6);

        drawLabel(context, Component.translatable("gui.melurautofish.config.threshold"), col3Label, y1); drawLabel(context, Component.translatable("gui.melurautofish.config.yaw_limit"), col3Label, y2);

        // Licence status is read every frame and centred 10 px above the first button row.
        Component status = MelurautofishClient.isLicenseValid() ? Component.translatable("gui.melurautofish.config.license_active") : Component.translatable("gui.melurautofish.config.license_inactive");
        context.centeredText(this.font, status, this.width / 2, buttonsY - 10, TEXT_COLOR);
    }
}
