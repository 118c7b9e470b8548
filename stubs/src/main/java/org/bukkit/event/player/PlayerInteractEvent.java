/*
 * Bukkit decides isBlockInHand with Material.isBlock() and lets the event be cancelled; this one
 * does neither.
 */
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;

/** Stand-in for Bukkit's PlayerInteractEvent: type ids below 256 are blocks. */
public class PlayerInteractEvent extends PlayerEvent {
    private static final HandlerList handlers = new HandlerList();
    private final Action action;
    private final ItemStack item;
    private final Block block;

    public PlayerInteractEvent(Player player, Action action, ItemStack item, Block block) {
        super(player);
        this.action = action;
        this.item = item;
        this.block = block;
    }

    public Action getAction() { return action; }

    public boolean hasItem() { return item != null; }

    public boolean isBlockInHand() { return hasItem() && item.getTypeId() < 256; }

    public ItemStack getItem() { return item; }

    public Block getClickedBlock() { return block; }

    public static HandlerList getHandlerList() { return handlers; }
}
