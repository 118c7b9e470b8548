/*
 * Only two Bukkit methods.
 */
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

/** Stand-in for Bukkit's Player. */
public interface Player extends CommandSender {
    World getWorld();

    Location getLocation();
}
