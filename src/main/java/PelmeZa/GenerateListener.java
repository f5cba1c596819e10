/*
 * Fills air pockets below the surface of newly generated chunks in the worlds listed in
 * caveworlds, matched case-insensitively. For each of a chunk's 256 columns, fill finds the
 * topmost block that is neither liquid, air, nor in transCaveList. It then turns every empty block
 * from there down to y 0 into fillId.
 */
package PelmeZa;

import org.bukkit.Chunk;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkPopulateEvent;

class GenerateListener implements Listener {

    public final String[] caveworlds;
    public final Integer[] transCaveList;
    public final Integer fillId;
    private final main plugin;

    GenerateListener(String[] caveworlds, Integer[] transCaveList, Integer fillId, main plugin) {
        this.caveworlds = caveworlds;
        this.transCaveList = transCaveList;
        this.fillId = fillId;
        this.plugin = plugin;
    }

    /**
     * Air (id 0) always counts as transparent, whether or not it is listed.
     */
    private boolean isTransparent(int i) {
        if (i == 0) {
            return true;
        }
        for (int j : transCaveList) {
            if (j == i) {
                return true;
            }
        }
        return false;
    }

    public void fill(Chunk c) {
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                // c.getBlock(x, 0, z) only selects the world column, and getHighestBlock rescans
                // it from the top. A null result means the column has no solid block above y 0, so
                // it is left untouched.
                Block b = getHighestBlock(c.getBlock(x, 0, z));
                if (b != null) {
                    for (int y = b.getY(); y >= 0; y--) {
                        if (c.getBlock(x, y, z).isEmpty()) {
                            c.getBlock(x, y, z).setTypeId(fillId);
                        }
                    }
                }
            }
        }
    }

    public Block getHighestBlock(Block b) {
        // The loop stops at y 1, so y 0 is never returned.
        for (int y = 255; y > 0; y--) {
            Block r = b.getWorld().getBlockAt(b.getX(), y, b.getZ());
            if (!r.isLiquid() && !isTransparent(r.getTypeId())) {
                return r;
            }
        }
        return null;
    }

    public boolean isWorld(String w) {
        for (String s : caveworlds) {
            if (w.equalsIgnoreCase(s)) {
                return true;
            }
        }
        return false;
    }
    @EventHandler
    public void OnChunkPopulate(ChunkPopulateEvent e) {
        // Wraps the chunk in a ChunkLoadEvent flagged as new, so populated chunks always pass the
        // isNewChunk test below.
        OnChunkLoad(new ChunkLoadEvent(e.getChunk(), true));
    }
    @EventHandler
    public void OnChunkLoad(ChunkLoadEvent e) {
        if (e.isNewChunk() && isWorld(e.getWorld().getName())) {
            fill(e.getChunk());
        }
    }
}
