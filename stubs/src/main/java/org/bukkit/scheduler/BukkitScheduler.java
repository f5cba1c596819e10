// Stand-in for the scheduler: runs each task when its tick comes.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private record Task(long due, Runnable task) {
    }

    private long tick;
    private final List<Task> tasks = new ArrayList<>();

    /**
     * This stub returns no task id, unlike Bukkit, which returns one for cancelling.
     */
    public void scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        tasks.add(new Task(tick + delay, task));
    }

    public void tick() {
        tick++;
        List<Task> due = new ArrayList<>();
        tasks.removeIf(t -> t.due() <= tick && due.add(t));
        for (Task t : due) {
            try {
                t.task().run();
            } catch (RuntimeException e) {
                Bukkit.getServer().report(e);
            }
        }
    }
}
