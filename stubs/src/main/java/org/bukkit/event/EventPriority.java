// Stand-in for a handler's priority; with the one plug-in this server runs, it changes nothing.
package org.bukkit.event;

public enum EventPriority {
    /**
     * Only two of Bukkit's six priorities.
     */
    NORMAL, MONITOR
}
