/*
 * Unlike Bukkit's, has no cancelling, format or recipients.
 */
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

/** Stand-in for Bukkit's AsyncPlayerChatEvent. */
public class AsyncPlayerChatEvent extends PlayerEvent {
    private static final HandlerList handlers = new HandlerList();
    private final String message;

    public AsyncPlayerChatEvent(Player player, String message) { super(player); this.message = message; }

    public String getMessage() { return message; }

    public static HandlerList getHandlerList() { return handlers; }
}
