// Stand-in for Minecraft's LocalPlayer (stubs/): hands, inventory, cast hook, and the chat lines and
// sounds the player got, for the caller to read.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;

public class LocalPlayer extends Entity {
    public FishingHook fishing;
    public final Menu containerMenu = new Menu();
    private final Inventory inventory = new Inventory();
    private final List<String> chat = new ArrayList<>();
    private final List<SoundEvent> sounds = new ArrayList<>();

    public Inventory getInventory() { return inventory; }
    public ItemStack getMainHandItem() { return inventory.getItem(inventory.getSelectedSlot()); }
    public ItemStack getOffhandItem() { return inventory.getItem(40); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem();
    }

    public void sendSystemMessage(Component message) { chat.add(message.getString()); }
    /**
     * Volume and pitch are dropped; the sound is only recorded.
     */
    public void playSound(SoundEvent sound, float volume, float pitch) { sounds.add(sound); }
    public List<String> chat() { return chat; }
    public List<SoundEvent> sounds() { return sounds; }

    /** The player's inventory menu, open while no container is. */
    public static class Menu {
        public final int containerId = 0;
    }
}
