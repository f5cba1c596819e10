// Stand-in for the MCStats statistics client that main.onEnable starts: its server is not to be had, so it sends nothing.
package PelmeZa;

import org.bukkit.plugin.Plugin;

public class Metrics {

    public Metrics(Plugin plugin) {
    }

    public void start() {
    }
}
