package org.bukkit.inventory;

/** Stand-in for Bukkit's ItemStack, by legacy type id. */
public class ItemStack {
    private final int type;

    public ItemStack(int type) { this.type = type; }

    public int getTypeId() { return type; }
}
