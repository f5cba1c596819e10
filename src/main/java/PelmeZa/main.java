/*
 * Reads config.yml, writes back defaults for any missing keys, and stores the values in fields. If
 * the top-level enable flag is true, it then restores a serialized map of hidden-chunk records and
 * registers each listener its section turns on. The map `chunks` is keyed by lower-case world
 * name, and it is public, so code holding the plugin reference can reach it. The map is written
 * back to disk on disable. reviveChunks replays one world's stored ore records into that world and
 * then empties its list.
 */
package PelmeZa;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class main extends JavaPlugin {

    protected Logger log;

    /**
     * Block ids from ore-hider.list, handed to OreListener.
     */
    private Integer[] oreList;

    /**
     * Block ids from player-hider.transparent, handed to PlayerListener with halflist and
     * maxdistanse.
     */
    private Integer[] transList;

    private Integer[] halflist;

    private Integer maxdistanse;

    /**
     * Cave-hider's own copy of the transparent id list, read from a separate key with the same
     * defaults as player-hider.
     */
    private Integer[] transCaveList;

    /**
     * Ore-hider world names, lower-cased by initConfig so they match the keys of chunks; loadDb
     * also depends on it.
     */
    private String[] oreworlds;

    private String[] userworlds;

    private String[] caveworlds;

    private PlayerListener pl;

    private OreListener ol;

    private GenerateListener gl;

    /**
     * Per-world hidden-chunk records; loaded by loadDb, saved by saveDb and replayed and cleared
     * by reviveChunks.
     */
    public HashMap<String, List<HChunk>> chunks = new HashMap<>();

    private boolean userhider;

    private boolean orehider;

    private boolean dungeons;

    private boolean cavehider;

    public boolean reload;

    public int blockId;

    public int caveId;

    @Override
    public void onEnable() {
        // Must run first: it fills the flags and world arrays that loadDb and the listener
        // constructors read.
        initConfig();

        log = this.getLogger();

        FileConfiguration config = getConfig();



        // Returning here skips loadDb, so chunks stays empty; onDisable checks the same flag and
        // skips saving.
        if (!config.getBoolean("enable")) {
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        loadDb();

        if (userhider) {
            pl = new PlayerListener(userworlds, transList, halflist, maxdistanse, this);
            getServer().getPluginManager().registerEvents(pl, this);
            getCommand("lhide").setExecutor(pl);
        }
        if (orehider) {
            ol = new OreListener(this, oreworlds, oreList, dungeons);
            getServer().getPluginManager().registerEvents(ol, this);
            getCommand("lhchunk").setExecutor(ol);
            getCommand("lhworld").setExecutor(ol);
            getCommand("lhreverse").setExecutor(ol);
        }
        if (cavehider) {
            gl = new GenerateListener(caveworlds, transCaveList, caveId, this);
            getServer().getPluginManager().registerEvents(gl, this);
        }

        // A metrics failure is only logged and does not stop the plugin from enabling.
        try {
            Metrics metrics = new Metrics(this);
            metrics.start();
        } catch (Exception e) {
            log.severe("[PelmeZa]: I'm failed to submit the statistic.:'(");
            log.severe(" 00          00 ");
            log.severe("0  000    000  0");
            log.severe("  0 X 0  0 X 0  ");
            log.severe("   000    000   ");
            log.severe("  O             ");
            log.severe("  O         O   ");
            log.severe("            O   ");
            log.severe("     000000     ");
            log.severe("    0      0    ");
        }
        log.info("PelmeZa enabled!");
        log.info("000          00     000 000  0  00000   000 ");
        log.info(" 0      000   0 00   0   0       0   0 0   0");
        log.info(" 0     0   0  00     00000  00   0   0 00000");
        log.info(" 0   0 0   0  0 0    0   0   0   0   0 0    ");
        log.info("000000  000  00  00 000 000 000 00000   000 ");
    }

    @Override
    public void onDisable() {
        // Same condition as startup, so a plugin that disabled itself never replaces the stored
        // file with its empty map.
        if (getConfig().getBoolean("enable")) {
            saveDb();
        }
        this.getLogger().info("PelmeZa disabled!");
        super.onDisable();
    }

    private void saveDb() {
        try {

            // Java serialization of the whole map, so HChunk and everything it holds must be
            // Serializable or writeObject throws.
            ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream("plugins\\LokiHide\\" + "HChunk.hashmap"));

            oos.writeObject(chunks);

            oos.flush();

            oos.close();

        } catch (Exception ex) {
            // Errors are logged, not rethrown, so shutdown carries on even when saving fails.
            Logger.getLogger(main.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void loadDb() {
        if (new File("plugins\\LokiHide\\" + "HChunk.hashmap").exists()) {
            try {

                ObjectInputStream ois = new ObjectInputStream(new FileInputStream("plugins\\LokiHide\\" + "HChunk.hashmap"));

                // Unchecked cast: the file must hold exactly this map type, or the
                // ClassCastException lands in the catch below.
                chunks = (HashMap<String, List<HChunk>>) ois.readObject();

                ois.close();

            } catch (Exception ex) {
                Logger.getLogger(main.class.getName()).log(Level.SEVERE, null, ex);
                // keep the records that could not be read, lest saveDb write over them
                new File("plugins\\LokiHide\\" + "HChunk.hashmap").renameTo(new File("plugins\\LokiHide\\" + "HChunk.hashmap.bad"));
            }
            // After a load, or a failed one that leaves the map as it was, each configured ore
            // world still missing gets an empty list; lists already read are kept.
            for (String s : oreworlds) {
                if (!chunks.containsKey(s)) {
                    chunks.put(s.toLowerCase(), new ArrayList<HChunk>());
                }
            }
        } else {
            // No file yet: every ore world starts with an empty list.
            for (String s : oreworlds) {
                chunks.put(s.toLowerCase(), new ArrayList<HChunk>());
            }
        }
    }

    private void initConfig() {

        // Rereads config.yml from disk so edited values take effect, rather than the copy cached
        // in memory.
        reloadConfig();

        FileConfiguration config = getConfig();

        // Defaults to false, so a fresh install stays inert until an admin switches it on.
        if (!config.isBoolean("enable")) {
            config.set("enable", false);
        }

        if (!config.isConfigurationSection("ore-hider")) {
            config.createSection("ore-hider");
        }

        ConfigurationSection c = config.getConfigurationSection("ore-hider");

        // Each setting follows the same pattern: if the key is missing or the wrong type, write a
        // default, then read it. saveConfig at the end persists those defaults.
        if (!c.isBoolean("enable")) {
            c.set("enable", true);
        }

        orehider = c.getBoolean("enable");

        if (!c.isBoolean("dungeons")) {
            c.set("dungeons", true);
        }

        dungeons = c.getBoolean("dungeons");

        if (!c.isBoolean("reload")) {
            c.set("reload", true);
        }

        reload = c.getBoolean("reload");

        if (!c.isInt("block")) {
            c.set("block", 1);
        }

        blockId = c.getInt("block");

        if (!c.isList("list")) {
            c.set("list", new Integer[]{14, 15, 16, 21, 56, 73, 74, 129});
        }

        // getIntegerList builds a new list on each call; toArray fills this exact-size array in
        // place, e.g. 8 slots for the default 8 ids.
        oreList = new Integer[c.getIntegerList("list").size()];

        c.getIntegerList("list").toArray(oreList);

        // When the key is absent, the default is every world loaded at this moment; a server with
        // three worlds writes all three names.
        if (!c.isList("worlds")) {
            oreworlds = new String[getServer().getWorlds().size()];
            for (int i = 0; i < oreworlds.length; i++) {
                oreworlds[i] = getServer().getWorlds().get(i).getName();
            }
            c.set("worlds", oreworlds);
        }

        oreworlds = new String[c.getStringList("worlds").size()];

        oreworlds = c.getStringList("worlds").toArray(oreworlds);
        // Lower-cased after reading, so the names match the keys used in chunks; player and cave
        // world names below keep their config case.
        for (int i = 0; i < oreworlds.length; i++) {
            oreworlds[i] = oreworlds[i].toLowerCase();
        }
        if (!config.isConfigurationSection("player-hider")) {
            config.createSection("player-hider");
        }

        c = config.getConfigurationSection("player-hider");

        if (!c.isBoolean("enable")) {
            c.set("enable", true);
        }

        userhider = c.getBoolean("enable");

        if (!c.isList("transparent")) {
            c.set("transparent", new Integer[]{6, 8, 9, 18, 20, 26, 27, 28, 30, 31, 32, 34, 36, 37, 38, 39, 40, 50, 51, 52, 55, 59, 63, 65, 66, 67, 68, 69, 70, 72, 75, 76, 77, 79, 83, 85, 90, 93, 94, 101, 102, 104, 105, 106, 107, 111, 113, 115, 127, 131, 132});
        }

        transList = new Integer[c.getIntegerList("transparent").size()];

        c.getIntegerList("transparent").toArray(transList);

        if (!c.isList("half")) {
            c.set("half", new Integer[]{44, 53, 67, 78, 92, 96, 108, 109, 114, 116, 126, 128, 134, 135, 136});
        }

        halflist = new Integer[c.getIntegerList("half").size()];

        c.getIntegerList("half").toArray(halflist);

        if (!c.isList("worlds")) {
            userworlds = new String[getServer().getWorlds().size()];
            for (int i = 0; i < userworlds.length; i++) {
                userworlds[i] = getServer().getWorlds().get(i).getName();
            }
            c.set("worlds", userworlds);
        }

        userworlds = new String[c.getStringList("worlds").size()];

        userworlds = c.getStringList("worlds").toArray(userworlds);

        if (!c.isInt("distance")) {
            c.set("distance", 128);
        }

        // Defaults to 128 when the key is missing or not an integer.
        maxdistanse = c.getInt("distance");

        if (!config.isConfigurationSection("cave-hider")) {
            config.createSection("cave-hider");
        }

        c = config.getConfigurationSection("cave-hider");

        if (!c.isBoolean("enable")) {
            c.set("enable", true);
        }

        cavehider = c.getBoolean("enable");

        if (!c.isList("worlds")) {

            caveworlds = new String[getServer().getWorlds().size()];
            for (int i = 0; i < caveworlds.length; i++) {
                caveworlds[i] = getServer().getWorlds().get(i).getName();
            }
            c.set("worlds", caveworlds);
        }

        caveworlds = new String[c.getStringList("worlds").size()];

        caveworlds = c.getStringList("worlds").toArray(caveworlds);

        if (!c.isInt("block")) {
            c.set("block", 1);
        }

        // Replacement block id for cave-hider, defaulting to 1 like ore-hider.block.
        caveId = c.getInt("block");

        if (!c.isList("transparent")) {
            c.set("transparent", new Integer[]{6, 8, 9, 18, 20, 26, 27, 28, 30, 31, 32, 34, 36, 37, 38, 39, 40, 50, 51, 52, 55, 59, 63, 65, 66, 67, 68, 69, 70, 72, 75, 76, 77, 79, 83, 85, 90, 93, 94, 101, 102, 104, 105, 106, 107, 111, 113, 115, 127, 131, 132});
        }

        transCaveList = new Integer[c.getIntegerList("transparent").size()];

        transCaveList = c.getIntegerList("transparent").toArray(transCaveList);
        // Writes every default filled in above back to config.yml, so the first start produces a
        // complete file.
        saveConfig();
    }

    public void reviveChunks(String w, CommandSender cs) {

        // Takes the name as typed; the world lookup is done by the server, while the record lookup
        // below is lower-cased.
        World world = getServer().getWorld(w);
        if (world == null) {
            cs.sendMessage(ChatColor.RED + "[PelmeZa]: Can't find " + w + " world!");
            return;
        }
        // stored chunk lists are keyed by lower-case world name
        List<HChunk> HChunks = chunks.getOrDefault(w.toLowerCase(), new ArrayList<HChunk>());

        cs.sendMessage(ChatColor.GREEN + "[PelmeZa]: " + ChatColor.AQUA + "Finded " + HChunks.size() + " chunks for restore.");

        for (int i = 0; i < HChunks.size(); i++) {
            HChunk hc = HChunks.get(i);
            List<HChunk.Ore> ores = hc.getOre();

            cs.sendMessage(ChatColor.GREEN + "[PelmeZa]: " + ChatColor.AQUA + "Finded " + ores.size() + " ore blocks in " + hc.x + "/" + hc.z + " chunk for restore.");

            for (int j = 0; j < ores.size(); j++) {
                HChunk.Ore o = ores.get(j);
                // World coordinate is chunk coordinate times 16 plus the in-chunk offset, e.g.
                // hc.x=3, o.x=5 gives 53, and hc.x=-2, o.x=15 gives -17. Passing false applies the
                // block without physics updates.
                world.getBlockAt(hc.x * 16 + o.x, o.y, hc.z * 16 + o.z).setTypeIdAndData(o.id, (byte) o.data, false);
            }
        }
        // Clearing after the replay means a second call finds 0 chunks. The world also keeps an
        // entry even if none existed before.
        chunks.remove(w.toLowerCase());
        chunks.put(w.toLowerCase(), new ArrayList<HChunk>());

    }
}
