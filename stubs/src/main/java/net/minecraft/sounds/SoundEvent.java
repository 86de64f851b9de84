// Stand-in for Minecraft's SoundEvent (stubs/): a sound's id; nothing is played aloud.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location) { }
