// Stand-in for the Minecraft server that loads LokiHide: worlds, players, plug-ins, ticks and a console; not Bukkit's code.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkPopulateEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

    private final PrintStream out;
    private final List<World> worlds = new ArrayList<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager(this);
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final String[] worldNames;

    public Server(PrintStream out, String... worldNames) {
        this.out = out;
        this.worldNames = worldNames;
        // Each new Server replaces the one that Bukkit returns, so a test can start again;
        // Bukkit's own setServer throws once a server has been set.
        Bukkit.server = this;
    }

    // the worlds come after the plug-ins' onLoad and before their onEnable
    public void loadWorlds() {
        for (String name : worldNames) {
            worlds.add(new World(name));
        }
    }

    // java -jar server.jar [world...], in the folder that holds plugins/; reads the console from standard input
    public static void main(String[] args) throws Exception {
        Server server = new Server(System.out, args.length == 0 ? new String[]{"world"} : args);
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            URLClassLoader loader = new URLClassLoader(new URL[]{jar.toURI().toURL()}, Server.class.getClassLoader());
            server.pluginManager.loadPlugin(loader, loader.findResource("plugin.yml"));
        }
        server.loadWorlds();
        server.pluginManager.enablePlugins();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            server.console(line);
        }
        server.console("stop");
    }

    // one console line: a verb of the stand-in's, or a command for the plug-ins
    public void console(String line) {
        String[] w = line.trim().split("\\s+");
        try {
            switch (w[0]) {
                case "" -> { }
                case "load" -> {
                    Chunk chunk = getWorld(w[1]).getChunkAt(Integer.parseInt(w[2]), Integer.parseInt(w[3]));
                    boolean isNew = chunk.getWorld().load(chunk);
                    // A load of a chunk that is already loaded still fires ChunkLoadEvent, with
                    // isNew false, where a real server fires nothing for it; a first load is
                    // populated at once.
                    pluginManager.callEvent(new ChunkLoadEvent(chunk, isNew));
                    if (isNew) {
                        pluginManager.callEvent(new ChunkPopulateEvent(chunk));
                    }
                }
                case "set" -> {
                    String[] value = w[5].split(":");
                    block(getWorld(w[1]), w, 2).setTypeIdAndData(Integer.parseInt(value[0]), value.length > 1 ? Byte.parseByte(value[1]) : 0, false);
                }
                case "get" -> {
                    Block block = block(getWorld(w[1]), w, 2);
                    print(block.getTypeId() + ":" + block.getData());
                }
                // Words after the position become the player's permissions; no join event is
                // fired, unlike on a real server.
                case "join" -> players.put(w[1].toLowerCase(), new Player(w[1], location(getWorld(w[2]), w, 3), Arrays.asList(w).subList(6, w.length)));
                case "move" -> {
                    Player player = getPlayer(w[1]);
                    player.teleport(location(player.getWorld(), w, 2));
                    pluginManager.callEvent(new PlayerMoveEvent(player));
                }
                case "sees" -> print(String.valueOf(getPlayer(w[1]).canSee(getPlayer(w[2]))));
                case "break" -> {
                    Player player = getPlayer(w[1]);
                    BlockBreakEvent event = new BlockBreakEvent(block(player.getWorld(), w, 2), player);
                    pluginManager.callEvent(event);
                    if (!event.isCancelled()) {
                        event.getBlock().setTypeId(0);
                    }
                }
                case "click" -> {
                    Player player = getPlayer(w[1]);
                    pluginManager.callEvent(new PlayerInteractEvent(player, w.length > 2 ? block(player.getWorld(), w, 2) : null));
                }
                case "as" -> dispatch(getPlayer(w[1]), Arrays.copyOfRange(w, 2, w.length));
                case "tick" -> {
                    for (int n = w.length > 1 ? Integer.parseInt(w[1]) : 1; n > 0; n--) {
                        scheduler.tick();
                    }
                }
                // Only disables the plug-ins; the worlds, the players and the console stay, where
                // a real stop shuts the server down.
                case "stop" -> pluginManager.disablePlugins();
                default -> dispatch(console, w);
            }
        } catch (RuntimeException e) {
            report(e);
        }
    }

    private void dispatch(CommandSender sender, String[] words) {
        Command command = pluginManager.getCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    private static Block block(World world, String[] w, int at) {
        return world.getBlockAt(Integer.parseInt(w[at]), Integer.parseInt(w[at + 1]), Integer.parseInt(w[at + 2]));
    }

    private static Location location(World world, String[] w, int at) {
        return new Location(world, Double.parseDouble(w[at]), Double.parseDouble(w[at + 1]), Double.parseDouble(w[at + 2]));
    }

    // what the console shows, colour codes left out
    public void print(String line) {
        out.println(line.replaceAll("\u00A7.", ""));
    }

    public void report(Throwable e) {
        e.printStackTrace(out);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public List<World> getWorlds() {
        return worlds;
    }

    public World getWorld(String name) {
        for (World world : worlds) {
            if (world.getName().equalsIgnoreCase(name)) {
                return world;
            }
        }
        return null;
    }

    public Player[] getOnlinePlayers() {
        return players.values().toArray(new Player[0]);
    }

    public Player getPlayer(String name) {
        return players.get(name.toLowerCase());
    }
}
