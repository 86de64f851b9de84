/*
 * Holds the mod's settings in one object that Gson reads from and writes to melurautofish.json in
 * the Fabric config directory. Fishing settings live in Profile objects keyed by name, while the
 * HUD, visibility, position and statistic fields apply whichever profile is active. load() parses
 * the file, runs migrate() and returns the result, or builds, migrates and saves a fresh object
 * when parsing gives nothing. The top-level copies of the Profile fields let a file that keeps
 * those keys at the top level fill the first profile.
 */
package valdarel.melurautofish.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Global and Profile-based configuration for Melurautofish.
 */
public class MelurautofishConfig {
    /**
     * Gson writes and reads these by constant name, so renaming a constant stops existing files
     * from matching it.
     */
    public enum UnwantedAction {
        IGNORE, SKIP, LOSE
    }

    /**
     * Per-profile settings; Gson builds each Profile through its no-argument constructor, so a key
     * missing from the JSON keeps the default written here.
     */
    public static class Profile {
        public String symbolBorderLeft = "∴";
        public String symbolBorderRight = "∷";
        public String symbolBarCatching = "↥";
        public String symbolBarMissing = "≔";
        public String symbolWater1 = "∹";
        public String symbolWater2 = ".";

        public String symbolCod = "⋝";
        public String symbolSalmon = "\u2a25";
        public String symbolPufferfish = "\u2a28";
        public String symbolTropicalFish = "⨟";
        public String symbolTrash = "🗑";
        public String symbolTreasure = "⭐";

        public boolean catchCod = true;
        public boolean catchSalmon = true;
        public boolean catchPufferfish = true;
        public boolean catchTropicalFish = true;
        public boolean catchTrash = true;
        public boolean catchTreasure = true;

        public boolean vanillaAutofish = true;
        public boolean ignoreEntities = true;
        public boolean autoSwitchRod = true;
        public boolean smartRodSelection = true;
        public int rodDurabilityThreshold = 15;
        public float maxYawLimit = 90.0f;
        public UnwantedAction unwantedAction = UnwantedAction.IGNORE;
        public boolean playTreasureSound = true;
        public boolean antiAfk = false;
    }

    /**
     * Key into profiles; getCurrentProfile creates a missing entry on demand, so a name with no
     * stored profile still yields settings.
     */
    public String currentProfileName = "Default";
    /**
     * An explicit null for "profiles" in the JSON leaves this null after parsing, which is why
     * getCurrentProfile and migrate both rebuild it.
     */
    public Map<String, Profile> profiles = new HashMap<>();

    /**
     * Repairs state before reading: a null map is recreated, and a missing name gets a new default
     * Profile stored under it. For example, currentProfileName "PvP" with only "Default" in the
     * map returns a fresh Profile now kept under "PvP", which reaches disk only when save() next
     * runs.
     */
    public Profile getCurrentProfile() {
        if (profiles == null) profiles = new HashMap<>();
        if (!profiles.containsKey(currentProfileName)) {
            profiles.put(currentProfileName, new Profile());
        }
        return profiles.get(currentProfileName);
    }

    // Global settings
    public boolean showHud = true;
    public boolean showCrosshairIndicator = true;
    public boolean showActionbarMessages = true;
    public boolean showAd = true;
    public boolean autoCheckModUpdates = true;
    public boolean enableOnJoin = false;
    public boolean startFishingOnJoin = false;
    public String licenseKey = "";


    // Visual Setting (Global)
    public int hudX = 10;
    public int hudY = 10;
    public float hudScale = 1.0f;

    // Statistics (Global)
    public int totalFish = 0;
    public int totalTrash = 0;
    public int totalTreasure = 0;

    // --- LEGACY FIELDS FOR BACKWARD COMPATIBILITY WITH GSON ---
    @Deprecated public String symbolBorderLeft = "∴";
    @Deprecated public String symbolBorderRight = "∷";
    @Deprecated public String symbolBarCatching = "↥";
    @Deprecated public String symbolBarMissing = "≔";
    @Deprecated public String symbolWater1 = "∹";
    @Deprecated public String symbolWater2 = ".";
    @Deprecated public String symbolCod = "⋝";
    @Deprecated public String symbolSalmon = "\u2a25";
    @Deprecated public String symbolPufferfish = "\u2a28";
    @Deprecated public String symbolTropicalFish = "⨟";
    @Deprecated public String symbolTrash = "🗑";
    @Deprecated public String symbolTreasure = "⭐";
    @Deprecated public boolean catchCod = true;
    @Deprecated public boolean catchSalmon = true;
    @Deprecated public boolean catchPufferfish = true;
    @Deprecated public boolean catchTropicalFish = true;
    @Deprecated public boolean catchTrash = true;
    @Deprecated public boolean catchTreasure = true;
    @Deprecated public boolean vanillaAutofish = true;
    @Deprecated public boolean ignoreEntities = true;
    @Deprecated public boolean autoSwitchRod = true;
    @Deprecated public int rodDurabilityThreshold = 15;
    @Deprecated public float maxYawLimit = 90.0f;
    @Deprecated public UnwantedAction unwantedAction = UnwantedAction.IGNORE;
    @Deprecated public boolean playTreasureSound = true;

    /**
     * One shared instance serves both load and save; pretty printing keeps the written file
     * readable for hand editing.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Resolved on every call rather than cached, so it always follows the loader's current config
     * directory.
     */
    private static File getConfigFile() {
        return FabricLoader.getInstance().getConfigDir().resolve("melurautofish.json").toFile();
    }

    public static MelurautofishConfig load() {
        File file = getConfigFile();
        if (file.exists()) {
            try (FileReader reader = new FileReader(file, StandardCharsets.UTF_8)) {
                // Gson returns null for an empty file, which falls through to the defaults path
                // below instead of returning.
                MelurautofishConfig config = GSON.fromJson(reader, MelurautofishConfig.class);
                if (config != null) {
                    config.migrate();
                    return config;
                }
            } catch (Exception e) {
                // File might be corrupted
            }
        }
        // Reached when the file is absent, empty or fails to parse; the save() call then
        // overwrites whatever was there with defaults.
        MelurautofishConfig config = new MelurautofishConfig();
        config.migrate();
        config.save();
        return config;
    }

    /**
     * Runs only while the map is empty, copying the top-level values into a new profile stored
     * under the key "Default". smartRodSelection and antiAfk have no top-level copies, so they
     * keep the Profile defaults of true and false. Once any profile exists, the top-level values
     * are no longer read but are still written by save().
     */
    private void migrate() {
        if (profiles == null) profiles = new HashMap<>();
        if (profiles.isEmpty()) {
            Profile def = new Profile();
            def.symbolBorderLeft = symbolBorderLeft;
            def.symbolBorderRight = symbolBorderRight;
            def.symbolBarCatching = symbolBarCatching;
            def.symbolBarMissing = symbolBarMissing;
            def.symbolWater1 = symbolWater1;
            def.symbolWater2 = symbolWater2;
            def.symbolCod = symbolCod;
            def.symbolSalmon = symbolSalmon;
            def.symbolPufferfish = symbolPufferfish;
            def.symbolTropicalFish = symbolTropicalFish;
            def.symbolTrash = symbolTrash;
            def.symbolTreasure = symbolTreasure;
            def.catchCod = catchCod;
            def.catchSalmon = catchSalmon;
            def.catchPufferfish = catchPufferfish;
            def.catchTropicalFish = catchTropicalFish;
            def.catchTrash = catchTrash;
            def.catchTreasure = catchTreasure;
            def.vanillaAutofish = vanillaAutofish;
            def.ignoreEntities = ignoreEntities;
            def.autoSwitchRod = autoSwitchRod;
            def.rodDurabilityThreshold = rodDurabilityThreshold;
            def.maxYawLimit = maxYawLimit;
            def.unwantedAction = unwantedAction;
            def.playTreasureSound = playTreasureSound;
            profiles.put("Default", def);
        }
    }

    /**
     * Writes every public field, top-level copies included, replacing the whole file; exceptions
     * are swallowed, so callers get no sign that a write failed.
     */
    public void save() {
        File file = getConfigFile();
        try (FileWriter writer = new FileWriter(file, StandardCharsets.UTF_8)) {
            GSON.toJson(this, writer);
        } catch (Exception e) {
            // Silent fail
        }
    }
}
