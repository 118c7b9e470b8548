/*
 * Unlike Bukkit's, has no setMessage and no cancelling.
 */
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

/** Stand-in for Bukkit's PlayerCommandPreprocessEvent. */
public class PlayerCommandPreprocessEvent extends PlayerEvent {
    private static final HandlerList handlers = new HandlerList();
    private final String message;

    public PlayerCommandPreprocessEvent(Player player, String message) { super(player); this.message = message; }

    public String getMessage() { return message; }

    public static HandlerList getHandlerList() { return handlers; }
}
