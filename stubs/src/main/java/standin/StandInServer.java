/*
 * Unlike a Bukkit server, every event runs on the thread that calls line, AsyncPlayerChatEvent
 * included, which Bukkit fires off the main thread.
 */
package standin;

import java.io.File;
import java.lang.reflect.Method;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;

import org.bukkit.*;
import org.bukkit.block.Block;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.block.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.*;

/** Stand-in for the Minecraft server: loads plugins/*.jar, then turns console lines into events. */
public class StandInServer implements Server, PluginManager, BukkitScheduler {
    private final File folder;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, Player> online = new ConcurrentHashMap<>();
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    private int tasks;
    private final CommandSender console = human("CONSOLE", true, null);

    public StandInServer(File folder) { this.folder = folder; }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."));
        for (File jar : new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"))) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}));
        }
        Scanner in = new Scanner(System.in);
        for (String line; in.hasNextLine() && !(line = in.nextLine()).trim().equals("stop");) {
            try {
                server.line(line);
            } catch (Exception e) {
                System.out.println(e);
            }
        }
        server.stop();
    }

    public void load(ClassLoader loader) throws Exception {
        PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getConstructor().newInstance();
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
        plugins.add(plugin);
        plugin.onEnable();
    }

    public void line(String line) throws Exception {
        String[] a = line.trim().split("\\s+"), text = line.trim().split("\\s+", 3);
        if (a[0].equals("join")) {
            online.put(a[1], human(a[1], line.trim().endsWith(" op"), location(a, 2)));
        }
        Player player = a.length > 1 ? online.get(a[1]) : null;
        Object event = switch (a[0]) {
            case "join" -> new PlayerJoinEvent(player);
            case "quit" -> new PlayerQuitEvent(player, a[1] + " left the game.");
            case "break" -> new BlockBreakEvent(block(a, 2), player);
            case "place" -> new BlockPlaceEvent(block(a, 2), player);
            case "click" -> new PlayerInteractEvent(player, Action.valueOf(a[2]), a.length > 7 ? new ItemStack(Integer.parseInt(a[7])) : null, block(a, 3));
            case "chat" -> new AsyncPlayerChatEvent(player, text[2]);
            case "cmd" -> new PlayerCommandPreprocessEvent(player, text[2]);
            default -> null;
        };
        if (event == null) {
            command(console, line);
            return;
        }
        handlers(event.getClass()).call(event);
        if (a[0].equals("quit")) {
            online.remove(a[1]);
        } else if (a[0].equals("cmd")) {
            command(player, text[2].substring(1));
        }
    }

    public void stop() {
        scheduler.shutdownNow();
        plugins.forEach(JavaPlugin::onDisable);
        HandlerList.unregisterAll();
    }

    private void command(CommandSender sender, String text) {
        String[] a = text.trim().split("\\s+");
        for (JavaPlugin plugin : plugins) {
            // Only the command name is matched; Bukkit also resolves aliases and checks
            // permissions.
            if (plugin.getDescription().getCommands().containsKey(a[0].toLowerCase())) {
                plugin.onCommand(sender, new Command(), a[0], Arrays.copyOfRange(a, 1, a.length));
                return;
            }
        }
        sender.sendMessage("Unknown command");
    }

    private Location location(String[] a, int i) {
        return new Location(Double.parseDouble(a[i]), Double.parseDouble(a[i + 1]), Double.parseDouble(a[i + 2]));
    }

    private Block block(String[] a, int i) {
        int id = Integer.parseInt(a[i]);
        Location location = location(a, i + 1);
        return new Block() {
            public int getTypeId() { return id; }
            public Location getLocation() { return location; }
        };
    }

    private Player human(String name, boolean op, Location location) {
        return new Player() {
            public String getName() { return name; }
            public boolean isOp() { return op; }
            public void sendMessage(String message) { System.out.println(message); }
            public World getWorld() { return () -> "world"; }
            public Location getLocation() { return location; }
        };
    }

    private static HandlerList handlers(Class<?> type) {
        try {
            return (HandlerList) type.getMethod("getHandlerList").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned here; Bukkit's loader also registers declared non-public
        // @EventHandler methods.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers(method.getParameterTypes()[0]).register(listener, method);
            }
        }
    }

    public Collection<? extends Player> getOnlinePlayers() { return online.values(); }

    public PluginManager getPluginManager() { return this; }

    public BukkitScheduler getScheduler() { return this; }

    public String getVersion() { return "StandInServer 1.0"; }

    public int scheduleAsyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        // Ticks become wall-clock time at 50 ms each on one pool thread; Bukkit counts server
        // ticks, which stretch when the server lags.
        scheduler.scheduleAtFixedRate(task, delay * 50, period * 50, TimeUnit.MILLISECONDS);
        return ++tasks;
    }
}
