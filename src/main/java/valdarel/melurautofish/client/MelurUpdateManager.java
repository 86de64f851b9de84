/*
 * Looks up the newest Modrinth release for Fabric, compares it with the installed mod version, and
 * queues an update screen if it is newer. That screen is opened on the next client tick. A
 * background future and the client thread share static fields; pendingShow is volatile and is
 * written after the other pending fields. downloadAndReplaceAsync saves the new jar as a temp file
 * in mods, deletes other melurautofish jars, then moves the temp into place.
 * cleanupOldVersionsOnStartup removes leftover jars other than the running one. Errors are
 * swallowed or only printed to stdout.
 */
package valdarel.melurautofish.client;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.client.Minecraft;

public class MelurUpdateManager {
    /**
     * The endpoint can be overridden with a system property; by default it asks only for versions
     * built for the fabric loader.
     */
    private static final String MODRINTH_API_VERSIONS = System.getProperty("melurautofish.updateUrl", "https://api.modrinth.com/v2/project/melur-auto-fish/version?loaders=%5B%22fabric%22%5D");
    private static final String OLD_VERSIONS_MARKER = "melurautofish_cleanup.marker";
    /**
     * Stays at this default until a fetch succeeds; set from the background future.
     */
    private static String latestVersion = "Unknown";
    private static String latestUrl = "";
    private static String latestFilename = "";
    private static boolean updateAvailable = false;

    public static String getLatestVersion() {
        return latestVersion;
    }

    public static String getLatestUrl() {
        return latestUrl;
    }

    public static String getLatestFilename() {
        return latestFilename;
    }

    public static boolean isUpdateAvailable() {
        return updateAvailable;
    }

    public static void cleanupOldVersionsOnStartup() {
        try {
            Path modsDir = FabricLoader.getInstance().getGameDir().resolve("mods");
            if (!Files.exists(modsDir)) return;

            String currentModFileName = null;
            Optional<ModContainer> container = FabricLoader.getInstance().getModContainer("melurautofish");
            if (container.isPresent()) {
                // The first origin path is taken as the running jar, and its file name is the one
                // kept.
                Path currentModFile = container.get().getOrigin().getPaths().get(0);
                currentModFileName = currentModFile.getFileName().toString();
            }

            // If the mod container is not found, nothing is deleted.
            if (currentModFileName == null) return;

            String currentLower = currentModFileName.toLowerCase();
            try (Stream<Path> files = Files.list(modsDir)) {
                files.filter(p -> {
                            String lower = p.getFileName().toString().toLowerCase();
                            // Case-insensitive: any jar whose name contains melurautofish is
                            // deleted, except the running one; each failed delete is ignored on
                            // its own.
                            return lower.endsWith(".jar") && lower.contains("melurautofish") && !lower.equals(currentLower);
                        })
                        .forEach(p -> {
                            try { Files.delete(p); } catch (IOException ignored) {}
                        });
            }
            Path markerFile = modsDir.resolve(OLD_VERSIONS_MARKER);
            // The marker is removed whether or not every delete succeeded.
            Files.deleteIfExists(markerFile);
        } catch (Exception ignored) {}
    }

    public static void checkForUpdatesAsync() {
        CompletableFuture.supplyAsync(MelurUpdateManager::fetchLatestReleaseInfo)
                .thenAccept(latest -> {
                    // Null means the request failed or no release was found, and the stored fields
                    // stay unchanged.
                    if (latest == null) return;
                    latestVersion = latest.versionNumber;
                    latestUrl = latest.primaryUrl;
                    latestFilename = latest.filename;

                    String currentVersion = getCurrentVersion();
                    // For example, latest 1.2.0 against installed 1.1.5 compares [1,2,0] with
                    // [1,1,5], gives 1 and marks an update.
                    if (currentVersion != null && isNewer(latest.versionNumber, currentVersion)) {
                        updateAvailable = true;
                        queueShowUpdate(latest.versionNumber, latest.primaryUrl, latest.filename);
                    }
                });
    }

    /**
     * Written last in queueShowUpdate, so a tick that reads true also sees the version, url and
     * filename written before it.
     */
    private static volatile boolean pendingShow = false;
    private static String pendingVersion;
    private static String pendingUrl;
    private static String pendingFilename;

    private static void queueShowUpdate(String v, String url, String filename) {
        pendingVersion = v;
        pendingUrl = url;
        pendingFilename = filename;
        pendingShow = true;
    }

    /**
     * Opens the update screen once with no parent, then clears the flag so later ticks do nothing.
     */
    public static void tick(Minecraft client) {
        if (pendingShow && client != null) {
            client.setScreenAndShow(new UpdateAvailableScreen(null, pendingVersion, pendingUrl, pendingFilename));
            pendingShow = false;
        }
    }

    private static class ReleaseInfo {
        String versionNumber;
        String primaryUrl;
        String filename;
    }

    private static ReleaseInfo fetchLatestReleaseInfo() {
        try {
            URL url = new URL(MODRINTH_API_VERSIONS);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // Waits up to 8 seconds to connect and 10 seconds for each read.
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(10000);
            int code = conn.getResponseCode();
            if (code != 200) return null;

            StringBuilder sb = new StringBuilder();
            try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                String line;
                while ((line = br.readLine()) != null) sb.append(line);
            }
            JsonArray arr = new Gson().fromJson(sb.toString(), JsonArray.class);
            if (arr == null || arr.size() == 0) return null;

            JsonObject rel = null;
            int[] relVer = null;
            for (JsonElement el : arr) {
                JsonObject o = el.getAsJsonObject();
                // Entries without version_type count as releases; other types such as beta are
                // skipped.
                String type = o.has("version_type") ? o.get("version_type").getAsString() : "release";
                if (!"release".equalsIgnoreCase(type)) continue;
                String v = o.get("version_number").getAsString();
                int[] vv = parseVersionSafe(v);
                // Keeps the highest version number, not the first one listed; on a tie the earlier
                // entry stays.
                if (rel == null || compareVersionArrays(vv, relVer) > 0) {
                    rel = o;
                    relVer = vv;
                }
            }
            if (rel == null) return null;

            String versionNumber = rel.get("version_number").getAsString();
            JsonArray files = rel.getAsJsonArray("files");
            // The first file of the chosen release is used for the download.
            JsonObject primary = files.get(0).getAsJsonObject();

            ReleaseInfo info = new ReleaseInfo();
            info.versionNumber = versionNumber;
            info.primaryUrl = primary.get("url").getAsString();
            info.filename = primary.get("filename").getAsString();
            return info;
        } catch (Exception ignored) {}
        return null;
    }

    public static String getCurrentVersion() {
        Optional<ModContainer> container = FabricLoader.getInstance().getModContainer("melurautofish");
        // Falls back to 1.0 when the mod container is not found.
        return container.map(modContainer -> modContainer.getMetadata().getVersion().getFriendlyString()).orElse("1.0");
    }

    private static int[] parseVersionSafe(String v) {
        // Keeps only digits and dots, so v1.2.3-beta becomes 1.2.3. Other separators are dropped
        // rather than split on, so 2.0-1 becomes 2.01, which parses as [2,1,0]. Arrays are padded
        // to at least three parts, and parts that fail to parse, such as empty ones, count as 0.
        String clean = v.trim().replaceAll("[^0-9.]+", "");
        String[] parts = clean.split("\\.");
        int[] out = new int[Math.max(3, parts.length)];
        for (int i = 0; i < parts.length && i < out.length; i++) {
            try { out[i] = Integer.parseInt(parts[i]); } catch (NumberFormatException ignored) {}
        }
        return out;
    }

    /**
     * Missing trailing parts count as 0, so [1,2] equals [1,2,0]; only the sign of the result is
     * used.
     */
    private static int compareVersionArrays(int[] a, int[] b) {
        int len = Math.max(a.length, b.length);
        for (int i = 0; i < len; i++) {
            int ai = i < a.length ? a[i] : 0;
            int bi = i < b.length ? b[i] : 0;
            if (ai != bi) return ai - bi;
        }
        return 0;
    }

    private static boolean isNewer(String a, String b) {
        return compareVersionArrays(parseVersionSafe(a), parseVersionSafe(b)) > 0;
    }

    public static void downloadAndReplaceAsync(String url, String filename) {
        CompletableFuture.runAsync(() -> {
            try {
                Path modsDir = FabricLoader.getInstance().getGameDir().resolve("mods");
                Path target = resolveInModsDir(modsDir, filename);
                // The temp name ends in .tmp, so the jar deletion pass below leaves it alone.
                Path temp = resolveInModsDir(modsDir, filename + ".tmp");
                Files.createDirectories(modsDir);

                try (InputStream in = new BufferedInputStream(new URL(url).openStream())) {
                    Files.copy(in, temp, StandardCopyOption.REPLACE_EXISTING);
                }

                String newLower = filename.toLowerCase();
                try (Stream<Path> files = Files.list(modsDir)) {
                    files.forEach(p -> {
                        String name = p.getFileName().toString().toLowerCase();
                        // Deletes every other melurautofish jar, including the running one. If a
                        // delete fails, the file is marked for delete on exit and the marker is
                        // written for the startup cleanup.
                        if (name.endsWith(".jar") && name.contains("melurautofish") && !name.equals(newLower)) {
                            try {
                                Files.delete(p);
                            } catch (IOException ignored) {
                                p.toFile().deleteOnExit();
                                try {
                                    Files.writeString(modsDir.resolve(OLD_VERSIONS_MARKER), "cleanup");
                                } catch (IOException ignored2) {}
                            }
                        }
                    });
                }

                // The target name is skipped by the deletion pass, so an existing file with that
                // name is replaced here.
                Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING);
                showToast("MelurAutoFish", "Мод обновлён. Перезапустите игру.");
            } catch (Exception e) {
                showToast("MelurAutoFish", "Ошибка обновления: " + e.getMessage());
            }
        });
    }

    /**
     * Rejects names whose normalized path is not directly inside mods, such as ../x.jar or
     * sub/x.jar; the IOException reaches the outer catch and the error message is printed.
     */
    private static Path resolveInModsDir(Path modsDir, String name) throws IOException {
        Path base = modsDir.toAbsolutePath().normalize();
        Path resolved = base.resolve(name).normalize();
        if (!base.equals(resolved.getParent())) {
            throw new IOException("Invalid file name: " + name);
        }
        return resolved;
    }

    private static void showToast(String title, String message) {
        // Messages go to standard output only.
        System.out.println("[" + title + "] " + message);
    }
}
