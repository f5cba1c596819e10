// Stand-in for the base of a plug-in's main class: its settings in config.yml of its data folder.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin extends Plugin {

    private FileConfiguration config;

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        config = new FileConfiguration();
        File file = new File(getDataFolder(), "config.yml");
        if (file.exists()) {
            config.load(file);
        }
    }

    public void saveConfig() {
        getConfig().save(new File(getDataFolder(), "config.yml"));
    }
}
