/*
 * The quit message is fixed; Bukkit's has setQuitMessage.
 */
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

/** Stand-in for Bukkit's PlayerQuitEvent. */
public class PlayerQuitEvent extends PlayerEvent {
    private static final HandlerList handlers = new HandlerList();
    private final String quitMessage;

    public PlayerQuitEvent(Player player, String quitMessage) { super(player); this.quitMessage = quitMessage; }

    public String getQuitMessage() { return quitMessage; }

    public static HandlerList getHandlerList() { return handlers; }
}
