/*
 * Unlike Bukkit's, extends PlayerEvent and cannot be cancelled.
 */
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

/** Stand-in for Bukkit's BlockPlaceEvent. */
public class BlockPlaceEvent extends PlayerEvent {
    private static final HandlerList handlers = new HandlerList();
    private final Block block;

    public BlockPlaceEvent(Block block, Player player) { super(player); this.block = block; }

    public Block getBlock() { return block; }

    public static HandlerList getHandlerList() { return handlers; }
}
