package org.bukkit.block;

import org.bukkit.Location;

/** Stand-in for Bukkit's Block. */
public interface Block {
    int getTypeId();

    Location getLocation();
}
