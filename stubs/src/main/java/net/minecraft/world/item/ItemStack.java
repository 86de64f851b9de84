// Stand-in for Minecraft's ItemStack (stubs/): an item, its damage and its enchantments by id.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);
    private final Item item;
    private final List<String> enchantments = new ArrayList<>();
    private int damage;

    public ItemStack(Item item) { this.item = item; }

    public boolean is(Item other) { return item != null && item == other; }
    public boolean isDamageableItem() { return item != null && item.maxDamage() > 0; }
    public int getMaxDamage() { return item == null ? 0 : item.maxDamage(); }
    public int getDamageValue() { return damage; }
    /**
     * Unlike Minecraft, which clamps damage to 0 through getMaxDamage(), this stub stores any
     * value.
     */
    public void setDamageValue(int damage) { this.damage = damage; }

    /** Enchantment ids, such as "minecraft:mending". */
    public List<String> getEnchantments() { return enchantments; }

    @Override
    public String toString() { return item == null ? "empty" : item.id() + " " + (getMaxDamage() - damage) + "/" + getMaxDamage() + " " + enchantments; }
}
