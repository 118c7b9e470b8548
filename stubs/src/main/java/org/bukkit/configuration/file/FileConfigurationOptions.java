/*
 * Holds only the copyDefaults and header options.
 */
package org.bukkit.configuration.file;

/** Stand-in for Bukkit's FileConfigurationOptions. */
public class FileConfigurationOptions {
    boolean copyDefaults;
    String header;

    public FileConfigurationOptions copyDefaults(boolean value) { copyDefaults = value; return this; }

    public FileConfigurationOptions header(String value) { header = value; return this; }
}
