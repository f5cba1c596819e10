// Stand-in for Bukkit's static entry: hands out the stand-in server that runs now.
package org.bukkit;

import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

    /**
     * Each new stub Server overwrites this; Bukkit's setServer throws once a server is set.
     */
    static Server server;

    public static Server getServer() {
        return server;
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }
}
