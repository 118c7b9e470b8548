/*
 * Records the activity of watched players into per-player Log objects and appends those logs to
 * files when a player leaves or the logger shuts down. addUser opens a Log. While the handlers are
 * registered as a listener, each event appends a line to every Log whose name matches the acting
 * player, ignoring case. playerQuit and onDisable pass each matching Log to saveLog and then drop
 * it from the shared list. The handlers, addUser, playerQuit and onDisable are synchronized on
 * this logger. removeEvents unregisters the handlers, so no lines are collected until the logger
 * is registered again.
 */
package com.obdelio.playerwatchdog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.Plugin;

public class PlayerLogger implements Listener {

    /**
     * Gains one Log per addUser call, so several entries can share a name, and the handlers write
     * to each of them.
     */
    private final ArrayList<Log> playerWatchList = new ArrayList<Log>();
    /**
     * Read by saveLog on every save to decide whether it appends to MasterLog.log, to a day-named
     * file, to both or to neither; setBooleans can change them between saves.
     */
    private boolean writeToMasterFile;
    private boolean writeToSegmentedFiles;
    private final Plugin plugin;

    public PlayerLogger(Plugin plugin, Boolean writeToMasterFile, Boolean writeToSegmentedFiles) {
        this.plugin = plugin;
        this.writeToMasterFile = writeToMasterFile;
        this.writeToSegmentedFiles = writeToSegmentedFiles;
    }

    public void setBooleans(Boolean writeToMasterFile, Boolean writeToSegmentedFiles) {
        this.writeToMasterFile = writeToMasterFile;
        this.writeToSegmentedFiles = writeToSegmentedFiles;
    }

    public synchronized void addUser(String player) {
        this.playerWatchList.add(new Log(player));
        // The new Log is the last element, so size - 1 selects it and stamps its join line with
        // the current time.
        this.playerWatchList.get(this.playerWatchList.size() - 1).addHeader(getDate());

    }

    /**
     * Returns false as soon as any given player matches a watched Log by name, ignoring case. It
     * returns true when none does, including when the collection or the list is empty; the caller
     * treats true as the signal to stop listening.
     */
    public boolean checkList(Collection<? extends Player> collection) {
        String playerName, playerWatchName;
        for (Player player : collection) {
            playerName = player.getName();
            for (Log playerLog : this.playerWatchList) {
                playerWatchName = playerLog.getName();
                if (playerWatchName.equalsIgnoreCase(playerName)) {
                    return false;
                }
            }
        }
        return true;
    }

    @EventHandler
    public synchronized void onBlockBreak(BlockBreakEvent e) {
        for (Log log : this.playerWatchList) {
            if (log.getName().equalsIgnoreCase(e.getPlayer().getName())) {
                log.addLine(getDate(), "Block Break", "broke " + getMaterial(e.getBlock().getTypeId()), e.getBlock().getLocation(), e.getPlayer().getWorld().getName());
            }
        }
    }

    @EventHandler
    public synchronized void onBlockPlace(BlockPlaceEvent e) {
        for (Log log : this.playerWatchList) {
            if (log.getName().equalsIgnoreCase(e.getPlayer().getName())) {
                log.addLine(getDate(), "Block Place", "placed " + getMaterial(e.getBlock().getTypeId()), e.getBlock().getLocation(), e.getPlayer().getWorld().getName());
            }
        }
    }

    @EventHandler
    public synchronized void onPlayerInteractEvent(PlayerInteractEvent e) {
        for (Log log : this.playerWatchList) {
            if (log.getName().equalsIgnoreCase(e.getPlayer().getName())) {
                // Only right-clicks on blocks are logged, and none while the held item is a block.
                // With a non-block item, its material fills the "using" part; with an empty hand,
                // the text "his hand" does.
                if (e.getAction() == Action.RIGHT_CLICK_BLOCK) {
                    if (e.hasItem() && !e.isBlockInHand()) {
                        log.addLine(getDate(), "Right Click", getMaterial(e.getItem().getTypeId()), "right-clicked " + getMaterial(e.getClickedBlock().getTypeId()), e.getClickedBlock().getLocation(), e.getPlayer().getWorld().getName());
                    } else if (!e.isBlockInHand()) {
                        log.addLine(getDate(), "Right Click", "his hand", "right-clicked " + getMaterial(e.getClickedBlock().getTypeId()), e.getClickedBlock().getLocation(), e.getPlayer().getWorld().getName());
                    }
                }
            }
        }
    }

    @EventHandler
    public synchronized void onPlayerChat(AsyncPlayerChatEvent e) {
        for (Log log : this.playerWatchList) {
            if (log.getName().equalsIgnoreCase(e.getPlayer().getName())) {
                // The chat event can arrive off the main server thread, hence synchronized.
                log.addLine(getDate(), "Player Chat", "said " + e.getMessage(), e.getPlayer().getLocation(), e.getPlayer().getWorld().getName());
            }
        }
    }

    @EventHandler
    public synchronized void onPlayerCommandPreprocessEvent(PlayerCommandPreprocessEvent e) {
        for (Log log : this.playerWatchList) {
            if (log.getName().equalsIgnoreCase(e.getPlayer().getName())) {
                log.addLine(getDate(), "Player Command", "ran the command " + e.getMessage(), e.getPlayer().getLocation(), e.getPlayer().getWorld().getName());
            }
        }
    }

    /**
     * Removal waits until after the loop, because changing the list inside the for-each would
     * throw ConcurrentModificationException; trashLog keeps the last matching Log.
     */
    public synchronized void playerQuit(String name, String quitMessage) {
        boolean found = false;
        Log trashLog = null;
        for (Log log : this.playerWatchList) {
            if (log.getName().equalsIgnoreCase(name)) {
                saveLog(log, quitMessage);
                found = true;
                trashLog = log;
            }
        }
        if (found) {
            deleteLog(trashLog);
        }
    }

    public synchronized void onDisable() {
        if (!this.playerWatchList.isEmpty()) {
            // Iterates over a copy, because deleteLog removes from the live list inside the loop.
            for (Log log : new ArrayList<Log>(this.playerWatchList)) {
                saveLog(log, "Plugin Disabled.");
                deleteLog(log);
            }
        }
    }

    /**
     * Unregisters this listener from the five event types it handles; Logs already in the list
     * stay and are saved later by playerQuit or onDisable.
     */
    public void removeEvents() {
        PlayerInteractEvent.getHandlerList().unregister(this);
        PlayerCommandPreprocessEvent.getHandlerList().unregister(this);
        BlockPlaceEvent.getHandlerList().unregister(this);
        BlockBreakEvent.getHandlerList().unregister(this);
        AsyncPlayerChatEvent.getHandlerList().unregister(this);
    }

    /**
     * Builds the path dataFolder/users/playerName one level at a time, because mkdir creates only
     * the final directory. It then appends the full log once per enabled flag. With both flags on,
     * the same lines go to MasterLog.log and to a file named by getSimpleDate.
     */
    private void saveLog(Log log, String endLine) {
        String path;
        ArrayList<String> fileArray = log.getLog();
        File f = this.plugin.getDataFolder();

        f = new File(f.getAbsolutePath() + File.separator + "users");
        if (!f.exists()) {
            f.mkdir();
        }
        f = new File(f.getAbsolutePath() + File.separator + log.getName());
        if (!f.exists()) {
            f.mkdir();
        }
        path = f.getAbsolutePath();
        if (writeToMasterFile) {
            writeToFile("MasterLog", endLine, fileArray, path);
        }
        if (writeToSegmentedFiles) {
            writeToFile(getSimpleDate(), endLine, fileArray, path);
        }
    }

    /**
     * Opens the file in append mode, so earlier sessions stay in it. It writes every collected
     * line, then a time-stamped closing line holding endLine, then a blank line that separates
     * sessions.
     */
    private void writeToFile(String fileName, String endLine, ArrayList<String> fileArray, String path) {
        File saveTo = new File(path, fileName + ".log");
        if (!saveTo.exists()) {
            try {
                saveTo.createNewFile();
            } catch (IOException e) {
            }
        }
        try {
            FileWriter fw = new FileWriter(saveTo, true);
            PrintWriter pw = new PrintWriter(fw);
            for (String line : fileArray) {
                pw.println(line);
            }
            pw.println(getDate() + ">> " + endLine);
            pw.println();
            pw.flush();
            pw.close();
        } catch (IOException e) {
        }

    }

    private void deleteLog(Log log) {
        this.playerWatchList.remove(log);
    }

    private String getDate() {
        Calendar currentDate = Calendar.getInstance();
        // MMM prints the month as text in the default locale, and HH uses a 24-hour clock.
        SimpleDateFormat formatter = new SimpleDateFormat("MMM/dd/yyyy HH:mm:ss");
        return formatter.format(currentDate.getTime());
    }

    private String getSimpleDate() {
        Calendar currentDate = Calendar.getInstance();
        // Underscores instead of slashes keep the result a single file name rather than a nested
        // path, so each segmented file holds one day per player.
        SimpleDateFormat formatter = new SimpleDateFormat("MMM_dd_yyyy");
        return formatter.format(currentDate.getTime());
    }

    /**
     * Returns the Material enum name for the numeric id, or "ID:" plus the number when no Material
     * matches; for example, an id with no match, such as 999, gives "ID:999".
     */
    private String getMaterial(int id) {
        Material mat = Material.getMaterial(id);
        if (mat != null) {
            return mat.name();
        }
        return "ID:" + id;
    }

}
