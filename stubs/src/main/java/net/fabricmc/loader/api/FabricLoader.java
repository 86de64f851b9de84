// Stand-in for Fabric Loader (stubs/): reads every fabric.mod.json on the class path, knows the game
// and config folders, and creates and calls the entrypoints ("main", then "client"; "fabric-datagen"
// in a data generation run, -Dfabric-api.datagen=true) as Fabric does. Mixins are applied by
// net.fabricmc.loader.impl.MixinAgent, the Java agent that every start and test runs with.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.minecraft.client.Minecraft;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private final Map<String, JsonObject> modJsons = new LinkedHashMap<>();
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();
    private Path gameDir = Path.of("run").toAbsolutePath();

    private FabricLoader() {
        try {
            for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
                JsonObject json;
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    json = JsonParser.parseReader(reader).getAsJsonObject();
                }
                String path = url.getPath();
                Path origin = "jar".equals(url.getProtocol())
                        ? Path.of(URI.create(path.substring(0, path.indexOf("!/"))))
                        : Path.of(url.toURI()).getParent();
                String id = json.get("id").getAsString();
                modJsons.put(id, json);
                mods.put(id, new ModContainer(new ModContainer.Origin(List.of(origin)),
                        new ModContainer.Metadata(new ModContainer.Version(json.get("version").getAsString()))));
            }
        } catch (Exception e) {
            throw new IllegalStateException("could not read fabric.mod.json", e);
        }
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** The fabric.mod.json of every mod, by mod id. */
    public Map<String, JsonObject> getModJsons() {
        return modJsons;
    }

    public Path getGameDir() {
        return gameDir;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
    }

    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (JsonObject json : modJsons.values()) {
            JsonObject entrypoints = json.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has(key)) continue;
            for (JsonElement name : entrypoints.getAsJsonArray(key)) {
                try {
                    out.add(type.cast(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("could not create entrypoint " + name, e);
                }
            }
        }
        return out;
    }

    /** Starts the game with the mods in gameDir, as Fabric does: "main", then "client" entrypoints. */
    public static void launch(Path gameDir) throws Exception {
        INSTANCE.gameDir = gameDir.toAbsolutePath();
        Files.createDirectories(INSTANCE.getConfigDir());
        Minecraft.getInstance();
        INSTANCE.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        INSTANCE.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        if (Boolean.getBoolean("fabric-api.datagen")) runDatagen();
    }

    /** Runs the "fabric-datagen" entrypoints and returns how many packs they made. */
    public static int runDatagen() {
        FabricDataGenerator generator = new FabricDataGenerator();
        INSTANCE.getEntrypoints("fabric-datagen", DataGeneratorEntrypoint.class)
                .forEach(entrypoint -> entrypoint.onInitializeDataGenerator(generator));
        System.out.println("[Datagen] packs created: " + generator.getPackCount());
        return generator.getPackCount();
    }
}
