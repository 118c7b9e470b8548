package org.bukkit;

/** Stand-in for Bukkit's ChatColor: prints as its colour code. */
public enum ChatColor {
    GREEN;

    @Override
    public String toString() { return "\u00A7a"; }
}
