/*
 * The constructor fills one Properties object from the defaults and then the file, and start reads
 * that object: opt-out once, when scheduling, and the URL on every run. Each run sends one
 * key=value report, one pair per line, as the body of a single HTTP POST, and the reply is not
 * read.
 */
package com.obdelio.playerwatchdog;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

import org.bukkit.plugin.Plugin;

/**
 * Reports to the statistics server at "url" in metrics.properties unless "opt-out" is true.
 */
public class Metrics {

    private final Plugin plugin;
    private final Properties properties = new Properties();

    public Metrics(Plugin plugin) throws IOException {
        this.plugin = plugin;
        // Defaults go in before load, which overwrites only the keys present in the file, so a
        // file that lacks url still reports to this default.
        this.properties.setProperty("opt-out", "false");
        this.properties.setProperty("url", "http://localhost:8095/");
        File file = new File(plugin.getDataFolder(), "metrics.properties");
        if (file.exists()) {
            FileReader in = new FileReader(file);
            this.properties.load(in);
            in.close();
        } else {
            // On the first run the defaults are written out, so the file then holds opt-out=false.
            // The data folder must already exist, or FileWriter throws and the constructor passes
            // on the IOException.
            FileWriter out = new FileWriter(file);
            this.properties.store(out, null);
            out.close();
        }
    }

    // At once, then every 10 minutes (12000 ticks), off the main thread.
    public void start() {
        // Any value except a case-insensitive "true" counts as false, so opt-out=yes still
        // reports.
        if (!Boolean.parseBoolean(this.properties.getProperty("opt-out"))) {
            this.plugin.getServer().getScheduler().scheduleAsyncRepeatingTask(this.plugin, new Runnable() {
                @Override
                public void run() {
                    String report = "plugin=" + plugin.getDescription().getName() + "\nversion=" + plugin.getDescription().getVersion() + "\nserver="
                            + plugin.getServer().getVersion() + "\nplayers=" + plugin.getServer().getOnlinePlayers().size() + "\n";
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(properties.getProperty("url")).openConnection();
                        connection.setDoOutput(true);
                        connection.getOutputStream().write(report.getBytes("UTF-8"));
                        // The request goes out and the reply is awaited here; the status code is
                        // discarded.
                        connection.getResponseCode();
                        connection.disconnect();
                    } catch (IOException e) {
                        // Dropped; the next report is tried on schedule.
                    }
                }
            }, 0L, 12000L);
        }
    }
}
