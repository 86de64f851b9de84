// Stand-in for Minecraft's NarratedElementType (stubs/).
package net.minecraft.client.gui.narration;

/**
 * Only TITLE here; Minecraft also has POSITION, HINT and USAGE.
 */
public enum NarratedElementType { TITLE }
