// Stand-in for a chunk, 16 x 256 x 16 blocks: made flat, stone (id 1) from y 0 to 63 and air above.
package org.bukkit;

import java.util.Arrays;

import org.bukkit.block.Block;

public class Chunk {

    private final World world;
    private final int x;
    private final int z;
    // id << 8 | data, at (y * 16 + z) * 16 + x
    private final int[] blocks = new int[16 * 256 * 16];

    public Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
        Arrays.fill(blocks, 0, 64 * 256, 1 << 8);
    }

    public int getX() {
        return x;
    }

    public int getZ() {
        return z;
    }

    public World getWorld() {
        return world;
    }

    public Block getBlock(int x, int y, int z) {
        return world.getBlockAt(this.x * 16 + x, y, this.z * 16 + z);
    }

    // the content at world x, y, z; outside 0..255 in y it is air
    public int read(int x, int y, int z) {
        return y < 0 || y > 255 ? 0 : blocks[(y * 16 + (z & 15)) * 16 + (x & 15)];
    }

    public void write(int x, int y, int z, int id, byte data) {
        if (y >= 0 && y <= 255) {
            blocks[(y * 16 + (z & 15)) * 16 + (x & 15)] = id << 8 | data & 255;
        }
    }
}
