// Stand-in for Minecraft's MultiPlayerGameMode (stubs/): using a rod casts a hook or reels it in
// (wearing the rod by one); a SWAP click moves stacks between an inventory menu slot (9-35 main
// inventory, 36-44 hotbar; 0-8 crafting and armour, left alone here) and a hotbar button (0-8) or
// the off hand (40).
package net.minecraft.client.multiplayer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class MultiPlayerGameMode {
    public void useItem(LocalPlayer player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!stack.is(Items.FISHING_ROD)) return;
        if (player.fishing == null) {
            player.fishing = new FishingHook();
        } else {
            player.fishing = null;
            stack.setDamageValue(stack.getDamageValue() + 1);
        }
    }

    /**
     * containerId and input are ignored here; Minecraft uses both.
     */
    public void handleContainerInput(int containerId, int slot, int button, ContainerInput input, LocalPlayer player) {
        if (slot < 9) return; // crafting and armour slots
        Inventory inventory = player.getInventory();
        int from = slot >= 36 ? slot - 36 : slot;
        ItemStack moved = inventory.getItem(from);
        inventory.setItem(from, inventory.getItem(button));
        inventory.setItem(button, moved);
    }
}
