/*
 * Hides ore blocks in configured worlds by replacing each listed ore id with plugin.blockId. The
 * original id and data are kept in an HChunk record, stored in plugin.chunks under the lowercased
 * world name. Chunks are scanned when loaded or populated, at construction, and on the lhchunk and
 * lhworld commands. A record marks its chunk as done, except in reload mode, where chunkReset
 * rescans each chunk once per listener. Ores come back when a block next to them is broken or when
 * they are clicked, and lhreverse hands worlds to plugin.reviveChunks. With dungeons on, ores
 * touching air or liquid are left as they are.
 */
package PelmeZa;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkPopulateEvent;

class OreListener implements Listener, CommandExecutor {

    private final main plugin;
    private final Integer[] oreList;
    /**
     * Lookups lowercase the name first, so only lowercase entries here can ever match.
     */
    private final List<String> oreworlds;
    private final boolean dungeons;
    /**
     * Keys of chunks already rescanned in reload mode, written as world:x:z with the world name as
     * the server reports it. The list is created only when plugin.reload is set, which is also the
     * only case in which OnChunkLoad reads it.
     */
    private List<String> reloaded;

    OreListener(main plugin, String[] oreworlds, Integer[] oreList, boolean dungeons) {
        this.plugin = plugin;
        this.oreworlds = Arrays.asList(oreworlds);
        this.oreList = oreList;
        this.dungeons = dungeons;
        if(plugin.reload)
            reloaded = new ArrayList<>();
        // Processes the chunks already loaded in every configured world. In reload mode each one
        // is rescanned with chunkReset; otherwise only chunks without a record are scanned.
        reloadWorldChunks(null, plugin.reload);
    }
    
    /**
     * Pairs a chunk with its world, giving the scanning overload of OnChunkLoad a parameter type
     * distinct from the event.
     */
    private class LoadedChunk{
        private final Chunk c;
        private final World w;
        public LoadedChunk(Chunk ch){
            c = ch;
            w = ch.getWorld();
        }

        public Chunk getChunk() {
            return c;
        }

        public World getWorld() {
            return w;
        }
        
    }

    private void reloadWorldChunks(String s, boolean full) {
        // A null world name means every configured world.
        if (s != null) {
            reloadWorld(s, full);
        } else {
            for (String w : oreworlds) {
                reloadWorld(w, full);
            }
        }
    }

    private void reloadWorld(String s, boolean full) {
        // Skips worlds that are not loaded or not configured.
        if (plugin.getServer().getWorld(s) == null || !contains(s)) {
            return;
        }
        Chunk[] loaded = plugin.getServer().getWorld(s).getLoadedChunks();
        for (Chunk ch : loaded) {
            if (full) {
                chunkReset(ch);
            } else {
                // Hollow mode scans only chunks with no record yet. The new record is appended
                // even if it holds no ore, which marks the chunk as done.
                List<HChunk> chunks = plugin.chunks.get(s);
                HChunk c = new HChunk(ch.getX(), ch.getZ(), s);
                if (chunks.isEmpty() || !chunks.contains(c)) {
                    for (int x = 0; x < 16; x++) {
                        for (int y = 0; y < 256; y++) {
                            for (int z = 0; z < 16; z++) {
                                Block b = ch.getBlock(x, y, z);
                                // With dungeons on, an ore whose six neighbours are all solid is
                                // recorded and replaced, while one touching air or water stays
                                // visible.
                                if (!b.isEmpty() && !b.isLiquid() && contains(b.getTypeId())) {
                                    if (dungeons) {
                                        if (!testBlockSee(b)) {
                                            c.add(x, y, z, b.getTypeId(), b.getData());
                                            b.setTypeId(plugin.blockId);
                                        }
                                    } else {
                                        c.add(x, y, z, b.getTypeId(), b.getData());
                                        b.setTypeId(plugin.blockId);
                                    }
                                }
                            }
                        }
                    }
                    plugin.chunks.get(s).add(c);
                }
            }
        }
    }

    private boolean contains(String s) {
        if ((s != null) && oreworlds.contains(s.toLowerCase())) {
            return true;
        }
        return false;
    }

    /**
     * Id 0 (air) never matches, even if it is listed in oreList.
     */
    private boolean contains(int s) {
        if (s != 0) {
            for (int i = 0; i < oreList.length; i++) {
                if (oreList[i] == s) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs at MONITOR priority and ignores cancelled breaks, so ores are restored only for breaks
     * that go through.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void OnBreak(BlockBreakEvent e) {
        if (!contains(e.getPlayer().getWorld().getName())) {
            return;
        }
        if (e.isCancelled()) {
            return;
        }
        // Finds the stored record equal to a key built from the broken block's chunk; if there is
        // no record, there is nothing to restore.
        List<HChunk> chunks = plugin.chunks.get(e.getPlayer().getWorld().getName().toLowerCase());
        HChunk c = new HChunk(e.getBlock().getChunk().getX(), e.getBlock().getChunk().getZ(), e.getPlayer().getWorld().getName().toLowerCase());
        HChunk ch = null;
        for (HChunk chunk : chunks) {
            if (chunk.equals(c)) {
                ch = chunk;
                break;
            }
        }
        if (ch == null) {
            return;
        }
        List<HChunk.Ore> ore = ch.getOre();
        if (!ore.isEmpty()) {
            // Iterates over a copy because ch.remove changes the live list, and a for-each over
            // that list would throw ConcurrentModificationException.
            List<HChunk.Ore> s = new ArrayList<>();
            s.addAll(ore);
            for (HChunk.Ore o : s) {
                // A distance of at most 1 covers the broken block and its six face neighbours;
                // diagonal neighbours lie about 1.41 away and stay hidden. Each ore in range gets
                // its id and data back without a physics update and is dropped from the record.
                if (distance(e.getBlock().getChunk().getBlock(o.x, o.y, o.z).getLocation(), e.getBlock().getLocation()) <= 1) {
                    e.getBlock().getChunk().getBlock(o.x, o.y, o.z).setTypeIdAndData(o.id, (byte) o.data, false);
                    ch.remove(o);
                }
            }
        }
    }

    @EventHandler
    public void OnInteract(PlayerInteractEvent e) {
        if (e.getClickedBlock() == null) {
            return;
        }
        if (!contains(e.getPlayer().getWorld().getName())) {
            return;
        }
        List<HChunk> chunks = plugin.chunks.get(e.getPlayer().getWorld().getName().toLowerCase());
        HChunk c = new HChunk(e.getClickedBlock().getChunk().getX(), e.getClickedBlock().getChunk().getZ(), e.getPlayer().getWorld().getName().toLowerCase());
        HChunk ch = null;
        for (HChunk chunk : chunks) {
            if (chunk.equals(c)) {
                ch = chunk;
                break;
            }
        }
        if (ch == null) {
            return;
        }
        List<HChunk.Ore> ore = ch.getOre();
        // Converts world coordinates to chunk-relative 0 to 15. Because % keeps the sign, x -3
        // gives -3, which is corrected to 13, while x -16 gives 0 and is kept.
        int x = e.getClickedBlock().getX() % 16;
        int z = e.getClickedBlock().getZ() % 16;
        if (x < 0) {
            x = 16 - Math.abs(x);
        }
        if (z < 0) {
            z = 16 - Math.abs(z);
        }
        if (!ore.isEmpty()) {
            for (HChunk.Ore o : ore) {
                if (o.isIt(x, e.getClickedBlock().getY(), z)) {
                    e.getClickedBlock().setTypeIdAndData(o.id, (byte) o.data, false);
                    ch.remove(o);
                    // Returns right after the first match, because ch.remove has changed the list
                    // being iterated.
                    return;
                }
            }
        }
    }

    private double distance(Location a, Location b) {
        return Math.sqrt((a.getX() - b.getX()) * (a.getX() - b.getX()) + (a.getY() - b.getY()) * (a.getY() - b.getY()) + (a.getZ() - b.getZ()) * (a.getZ() - b.getZ()));
    }

    private boolean testBlockSee(Block b, Block nullblock) {
        if ((nullblock.getX() + 1 != b.getX()) && (nullblock.getX() - 1 > b.getX())
                && ((nullblock.getY() + 1 < b.getY()) || (nullblock.getY() - 1 > b.getY()))
                && ((nullblock.getZ() + 1 < b.getZ()) || (nullblock.getZ() - 1 > b.getZ()))) {
            return false;
        }
        return true;
    }

    // true when any of the six neighbours is empty or liquid
    private boolean testBlockSee(Block b) {
        if ((!b.getRelative(1, 0, 0).isEmpty()) && (!b.getRelative(0, 1, 0).isEmpty()) && (!b.getRelative(0, 0, 1).isEmpty()) && (!b.getRelative(-1, 0, 0).isEmpty()) && (!b.getRelative(0, -1, 0).isEmpty()) && (!b.getRelative(0, 0, -1).isEmpty())
                && (!b.getRelative(1, 0, 0).isLiquid()) && (!b.getRelative(0, 1, 0).isLiquid()) && (!b.getRelative(0, 0, 1).isLiquid()) && (!b.getRelative(-1, 0, 0).isLiquid()) && (!b.getRelative(0, -1, 0).isLiquid()) && (!b.getRelative(0, 0, -1).isLiquid())) {
            return false;
        }
        return true;
    }

    /**
     * Rescans a chunk whether or not it has a record. An existing record is taken out and reused,
     * so earlier ores stay restorable and newly found ones are appended. The record then goes back
     * at the end, keeping one record per chunk.
     */
    private void chunkReset(Chunk ch) {
        if (!contains(ch.getWorld().getName())) {
            return;
        }
        List<HChunk> chunks = plugin.chunks.get(ch.getWorld().getName().toLowerCase());
        HChunk c = new HChunk(ch.getX(), ch.getZ(), ch.getWorld().getName().toLowerCase());
        if (!chunks.isEmpty()) {
            // contains only shows that an equal record exists, so the loop finds the stored
            // instance to keep its ore list. It breaks right after remove so a changed list is not
            // iterated further.
            if (chunks.contains(c)) {
                for (HChunk hc : chunks) {
                    if (c.equals(hc)) {
                        c = hc;
                        chunks.remove(hc);
                        break;
                    }
                }
            }
        }
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 256; y++) {
                for (int z = 0; z < 16; z++) {
                    Block b = ch.getBlock(x, y, z);
                    if (!b.isEmpty() && !b.isLiquid()) {
                        if (contains(b.getTypeId())) {
                            if (dungeons) {
                                if (!testBlockSee(b)) {
                                    c.add(x, y, z, b.getTypeId(), b.getData());
                                    b.setTypeId(plugin.blockId);
                                }
                            } else {
                                c.add(x, y, z, b.getTypeId(), b.getData());
                                b.setTypeId(plugin.blockId);
                            }
                        }
                    }
                }
            }
        }
        plugin.chunks.get(ch.getWorld().getName().toLowerCase()).add(c);
    }
    @EventHandler
    public void OnChunkPopulate(ChunkPopulateEvent e) {
        OnChunkLoad(new ChunkLoadEvent(e.getChunk(), true));
    }
    
    @EventHandler
    public void OnChunkLoad(final ChunkLoadEvent e) {
        // New chunks, including those forwarded by OnChunkPopulate, are scanned in a sync task 100
        // server ticks later, while older chunks are scanned at once. The Runnable reads the final
        // event parameter only when it runs.
        if(e.isNewChunk()){
            plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                @Override public void run() { 
                    OnChunkLoad(new LoadedChunk(e.getChunk()));
                }
            }, 100);
        }else{
            OnChunkLoad(new LoadedChunk(e.getChunk()));
        }
    }
    
    public void OnChunkLoad(LoadedChunk e){
        if (!contains(e.getWorld().getName())) {
            return;
        }
        List<HChunk> chunks = plugin.chunks.get(e.getWorld().getName().toLowerCase());
        HChunk c = new HChunk(e.getChunk().getX(), e.getChunk().getZ(), e.getWorld().getName().toLowerCase());
        // Outside reload mode a chunk with a record is skipped, so a chunk that gets both a
        // populate and a load event is scanned only once.
        if (!plugin.reload) {
            if (!chunks.isEmpty()) {
                if (chunks.contains(c)) {
                    return;
                }
            }
            for (int x = 0; x < 16; x++) {
                for (int y = 0; y < 256; y++) {
                    for (int z = 0; z < 16; z++) {
                        Block b = e.getChunk().getBlock(x, y, z);
                        if (!b.isEmpty() && !b.isLiquid()) {
                            if (contains(b.getTypeId())) {
                                if (dungeons) {
                                    if (!testBlockSee(b)) {
                                        c.add(x, y, z, b.getTypeId(), b.getData());
                                        b.setTypeId(plugin.blockId);
                                    }
                                } else {
                                    c.add(x, y, z, b.getTypeId(), b.getData());
                                    b.setTypeId(plugin.blockId);
                                }
                            }
                        }
                    }
                }
            }
            plugin.chunks.get(e.getWorld().getName().toLowerCase()).add(c);
        } else {
            // In reload mode each chunk goes to chunkReset once, keyed as world:x:z, and later
            // loads of the same chunk do nothing.
            if (!reloaded.contains(e.getWorld().getName() + ":" + e.getChunk().getX() + ":" + e.getChunk().getZ())) {
                chunkReset(e.getChunk());
                reloaded.add(e.getWorld().getName() + ":" + e.getChunk().getX() + ":" + e.getChunk().getZ());
            }
        }
    }

    @Override
    public boolean onCommand(CommandSender cs, Command cmnd, String label, String[] args) {
        // lhchunk works only for players. With no arguments it rescans the sender's current chunk;
        // with two integer arguments it rescans the chunk at those chunk coordinates in the
        // sender's world, e.g. lhchunk -2 5. Any other argument count returns false.
        if ("lhchunk".equals(cmnd.getName())) {
            if (cs instanceof ConsoleCommandSender) {
                cs.sendMessage("[PelmeZa]: Only by player!");
                return true;
            } else {
                if ((args == null) || (args.length < 1)) {
                    chunkReset(((Player) cs).getWorld().getChunkAt(((Player) cs).getLocation()));
                    return true;
                } else if ((args.length == 2) && args[0].matches("(-)?[0-9]+") && args[1].matches("(-)?[0-9]+")) {
                    int x = Integer.parseInt(args[0]);
                    int z = Integer.parseInt(args[1]);
                    chunkReset(((Player) cs).getWorld().getChunkAt(x, z));
                    return true;
                }
            }
        } else if ("lhworld".equals(cmnd.getName())) {
            if ((args == null) || (args.length < 1)) {
                return false;
            } else {
                // full rescans every loaded chunk with chunkReset, while hollow scans only chunks
                // without a record. With one argument, the console covers all configured worlds
                // and a player only their own. With two, the named world must be configured;
                // otherwise an error is sent and false is returned.
                if (("full".equalsIgnoreCase(args[0])) || ("hollow".equalsIgnoreCase(args[0]))) {
                    boolean full = "full".equalsIgnoreCase(args[0]);
                    if (args.length == 1) {
                        if (cs instanceof ConsoleCommandSender) {
                            reloadWorldChunks(null, full);
                        } else {
                            reloadWorldChunks(((Player) cs).getWorld().getName().toLowerCase(), full);
                        }
                        return true;
                    } else if (args.length == 2) {
                        if (contains(args[1])) {
                            reloadWorldChunks(args[1].toLowerCase(), full);
                            return true;
                        } else {
                            cs.sendMessage(ChatColor.RED + "[PelmeZa]: Wrong world!");
                        }
                    }
                }
            }
        } else if ("lhreverse".equals(cmnd.getName())) {
            // With no arguments, the console passes every configured world to plugin.reviveChunks
            // and a player passes their own world; with one argument, that name is passed as
            // typed. lhreverse returns true for any argument count.
            if ((args == null) || (args.length < 1)) {
                if (cs instanceof ConsoleCommandSender) {
                    for (String s : oreworlds) {
                        plugin.reviveChunks(s, cs);
                    }
                } else {
                    plugin.reviveChunks(((Player) cs).getWorld().getName(), cs);
                }
            } else if (args.length == 1) {
                plugin.reviveChunks(args[0], cs);
            }
            return true;
        }
        // Returning false makes Bukkit show the command's usage.
        return false;
    }
}
