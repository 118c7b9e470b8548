/*
 * Collects one player's activity as ready-formatted text lines in memory. addHeader records the
 * join line, and each addLine call appends one event line. The caller reads the list back through
 * getLog and writes it out.
 */
package com.obdelio.playerwatchdog;

import java.util.ArrayList;

import org.bukkit.Location;

public class Log {

    final private String username;
    private final ArrayList<String> logs = new ArrayList<String>();

    public Log(String username) {
        this.username = username;

    }

    public void addHeader(String date) {
        this.logs.add(date + ">> " + this.username + " joined the server.");

    }

    public void addLine(String date, String eventType, String message, Location l, String worldName) {
        // Coordinates are cast to int, which truncates toward zero, so an x of -3.7 prints as -3
        // and 12.9 prints as 12.
        this.logs.add(date + ">> [" + eventType + "]  " + this.username + " " + message + "  <" + (int) l.getX() + "," + (int) l.getY() + "," + (int) l.getZ() + ">@" + worldName);
    }

    public void addLine(String date, String eventType, String item, String message, Location l, String worldName) {
        this.logs.add(date + ">> [" + eventType + "]  " + this.username + " " + message + " using " + item + "  <" + (int) l.getX() + "," + (int) l.getY() + "," + (int) l.getZ() + ">@" + worldName);
    }

    public ArrayList<String> getLog() {
        return this.logs;
    }

    public String getName() {
        return this.username;
    }

}
