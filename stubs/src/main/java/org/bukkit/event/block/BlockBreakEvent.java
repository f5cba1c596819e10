// Stand-in for a player breaking a block; the block turns to air afterwards.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class BlockBreakEvent {

    private final Block block;
    private final Player player;

    public BlockBreakEvent(Block block, Player player) {
        this.block = block;
        this.player = player;
    }

    public Block getBlock() {
        return block;
    }

    public Player getPlayer() {
        return player;
    }

    // nothing on this server cancels a break
    public boolean isCancelled() {
        // Fixed false; Bukkit's can be cancelled with setCancelled.
        return false;
    }
}
