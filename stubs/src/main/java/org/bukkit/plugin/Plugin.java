/*
 * Only three methods.
 */
package org.bukkit.plugin;

import java.io.File;

import org.bukkit.Server;

/** Stand-in for Bukkit's Plugin. */
public interface Plugin {
    File getDataFolder();

    PluginDescriptionFile getDescription();

    Server getServer();
}
