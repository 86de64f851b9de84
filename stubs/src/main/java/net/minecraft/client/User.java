// Stand-in for Minecraft's User (stubs/): the signed-in player's name; no sign-in service.
package net.minecraft.client;

public class User {
    private final String name;

    public User(String name) { this.name = name; }

    public String getName() { return name; }
}
