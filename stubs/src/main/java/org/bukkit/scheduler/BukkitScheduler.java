package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/** Stand-in for Bukkit's BukkitScheduler; delay and period in ticks of 50 ms. */
public interface BukkitScheduler {
    int scheduleAsyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period);
}
