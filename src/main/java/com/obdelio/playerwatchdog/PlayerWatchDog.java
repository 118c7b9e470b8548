/*
 * Plugin entry point that reads watched player names and two logging flags from the config. It
 * registers the PlayerLogger's handlers when a listed player joins and active is false. When a
 * listed player quits, it saves that player's log and unregisters the handlers once checkList
 * finds no watched player among those online. The reload command saves open logs, rereads the
 * config and starts fresh logs for listed players already online.
 */
package com.obdelio.playerwatchdog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class PlayerWatchDog extends JavaPlugin implements Listener {

    public static final Logger logger = Logger.getLogger("minecraft");
    public ArrayList<String> playerList = new ArrayList<String>();
    /**
     * Tracks whether pl is currently registered, so addPlayer registers it once rather than on
     * every watched join.
     */
    public boolean active = false;
    PlayerLogger pl;

    @Override
    public void onEnable() {
        this.getConfig().options().copyDefaults(true);
        this.getConfig().options().header("If you need help with this plugin you can contact the server staff on teamspeak ip: support.example\n Website http://www.support.example");
        if (!this.getConfig().getKeys(false).contains("Players")) {
            this.getConfig().createSection("Players");
        }
        // Defaults are added before saveConfig so that, with copyDefaults on, missing keys are
        // written to the file with the value true.
        this.getConfig().addDefault("GenerateMasterLog", true);
        this.getConfig().addDefault("GenerateIndividualLogs", true);
        this.saveConfig();

        // pl has to exist before getData runs, because getData calls pl.setBooleans.
        this.pl = new PlayerLogger(this, this.getConfig().getBoolean("GenerateMasterLog"), this.getConfig().getBoolean("GenerateIndividualLogs"));

        getData();

        PlayerWatchDog.logger.info("PlayerWatchDog Enabled!");
        getServer().getPluginManager().registerEvents(this, this);

        //Metrics
        try {
            Metrics metrics = new Metrics(this);
            metrics.start();
        } catch (IOException e) {
            // Metrics could not be started
        }

    }

    @Override
    public void onDisable() {
        this.pl.onDisable();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only an operator passing "reload" as the first argument triggers anything; every other
        // input still returns true.
        if (sender.isOp() && args.length > 0 && args[0].equalsIgnoreCase("reload")) {
            // Open logs are saved and cleared first, since the reload can change the flags and the
            // name list that decide where lines go and for whom.
            this.pl.onDisable();
            this.reloadConfig();
            getData();
            resetListeners();
            sender.sendMessage(ChatColor.GREEN + "Config File Reloaded!");
        }
        return true;
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent e) {
        Player player = e.getPlayer();
        for (String playerName : this.playerList) {
            if (player.getName().equalsIgnoreCase(playerName)) {
                this.pl.playerQuit(player.getName(), e.getQuitMessage());
                // When no online player matches a watched Log, the handlers stay off until the
                // next watched join.
                if (this.pl.checkList(getServer().getOnlinePlayers())) {
                    this.active = false;
                    this.pl.removeEvents();
                }
            }
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
        Player player = e.getPlayer();
        this.addPlayer(player);

    }

    private void getData() {
        this.playerList.clear();
        List<String> list = this.getConfig().getStringList("Players");
        if (!list.isEmpty()) {
            for (String name : list) {
                this.playerList.add(name);
            }
        }
        this.pl.setBooleans(this.getConfig().getBoolean("GenerateMasterLog"), this.getConfig().getBoolean("GenerateIndividualLogs"));
    }

    /**
     * Unregisters and clears active first, so addPlayer registers pl once if any online player is
     * listed and starts a new Log for each listed player.
     */
    private void resetListeners() {
        this.pl.removeEvents();
        this.active = false;
        for (Player player : getServer().getOnlinePlayers()) {
            addPlayer(player);
        }
    }

    /**
     * Matching ignores case, but the Log is created under the player's actual name.
     */
    private void addPlayer(Player player) {
        for (String playerName : this.playerList) {
            if (player.getName().equalsIgnoreCase(playerName)) {
                this.pl.addUser(player.getName());
                if (!this.active) {
                    this.active = true;
                    getServer().getPluginManager().registerEvents(this.pl, this);
                }
            }
        }
    }
}
