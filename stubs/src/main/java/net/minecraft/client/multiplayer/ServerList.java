// Stand-in for Minecraft's ServerList (stubs/): the multiplayer list, kept in a plain file
// (servers.txt in the game dir, "name<TAB>address" a line). No connection is ever made.
package net.minecraft.client.multiplayer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;

public class ServerList {
    private final List<ServerData> servers = new ArrayList<>();

    public ServerList(Minecraft minecraft) { }

    private static Path file() {
        return FabricLoader.getInstance().getGameDir().resolve("servers.txt");
    }

    public void load() throws IOException {
        servers.clear();
        if (!Files.exists(file())) return;
        for (String line : Files.readAllLines(file())) {
            String[] parts = line.split("\t", 2);
            if (parts.length == 2) servers.add(new ServerData(parts[0], parts[1], ServerData.Type.OTHER));
        }
    }

    public void save() throws IOException {
        List<String> lines = new ArrayList<>();
        for (ServerData server : servers) lines.add(server.name + "\t" + server.ip);
        Files.write(file(), lines);
    }

    public int size() { return servers.size(); }
    public ServerData get(int index) { return servers.get(index); }
    /**
     * hidden is ignored here, so every server joins the counted list, while Minecraft keeps hidden
     * servers out of size() and get().
     */
    public void add(ServerData server, boolean hidden) { servers.add(server); }
}
