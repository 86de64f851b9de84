// Stand-in for Minecraft's SoundEvents (stubs/): the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent PLAYER_LEVELUP = new SoundEvent(Identifier.fromNamespaceAndPath("minecraft", "entity.player.levelup"));

    private SoundEvents() { }
}
