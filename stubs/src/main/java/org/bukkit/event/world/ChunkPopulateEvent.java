// Stand-in for a new chunk being populated, right after its first load.
package org.bukkit.event.world;

import org.bukkit.Chunk;

public class ChunkPopulateEvent {

    private final Chunk chunk;

    public ChunkPopulateEvent(Chunk chunk) {
        this.chunk = chunk;
    }

    public Chunk getChunk() {
        return chunk;
    }
}
