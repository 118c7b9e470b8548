package org.bukkit.command;

/** Stand-in for Bukkit's CommandSender. */
public interface CommandSender {
    String getName();

    boolean isOp();

    void sendMessage(String message);
}
