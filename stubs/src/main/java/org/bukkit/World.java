// Stand-in for a world: its chunks, made flat when first asked for, and the ones loaded.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;

public class World {

    private final String name;
    private final Map<String, Chunk> chunks = new HashMap<>();
    private final List<Chunk> loaded = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Chunk getChunkAt(int x, int z) {
        return chunks.computeIfAbsent(x + ":" + z, key -> new Chunk(this, x, z));
    }

    public Chunk getChunkAt(Location location) {
        return location.getBlock().getChunk();
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Chunk[] getLoadedChunks() {
        return loaded.toArray(new Chunk[0]);
    }

    // true when the chunk is loaded for the first time
    public boolean load(Chunk chunk) {
        if (loaded.contains(chunk)) {
            return false;
        }
        loaded.add(chunk);
        return true;
    }
}
