// Stand-in for a block: a place in a world that reads and writes the world's content there.
package org.bukkit.block;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;

public class Block {

    private final World world;
    private final Chunk chunk;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.chunk = world.getChunkAt(x >> 4, z >> 4);
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public World getWorld() {
        return world;
    }

    public Chunk getChunk() {
        return chunk;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Block getRelative(int dx, int dy, int dz) {
        return world.getBlockAt(x + dx, y + dy, z + dz);
    }

    public int getTypeId() {
        return chunk.read(x, y, z) >> 8;
    }

    public byte getData() {
        return (byte) chunk.read(x, y, z);
    }

    public boolean isEmpty() {
        return getTypeId() == 0;
    }

    // water and lava, still or flowing
    public boolean isLiquid() {
        return getTypeId() >= 8 && getTypeId() <= 11;
    }

    public void setTypeId(int id) {
        setTypeIdAndData(id, (byte) 0, true);
    }

    /**
     * The applyPhysics argument is ignored in this stub, unlike Bukkit, which runs physics updates
     * around the block when it is true.
     */
    public void setTypeIdAndData(int id, byte data, boolean applyPhysics) {
        chunk.write(x, y, z, id, data);
    }
}
