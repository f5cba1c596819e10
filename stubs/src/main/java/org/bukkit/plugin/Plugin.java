// Stand-in for a plug-in as the server holds it: its name, server, logger, commands and data folder plugins/<name>.
package org.bukkit.plugin;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;

public abstract class Plugin {

    private Server server;
    private String name;
    private final Logger logger = Logger.getAnonymousLogger();
    private final Map<String, Command> commands = new HashMap<>();
    boolean enabled;

    // from the plug-in's plugin.yml
    void init(Server server, Map<String, Object> description) {
        this.server = server;
        name = (String) description.get("name");
        Map<String, Map<String, String>> commandList = (Map<String, Map<String, String>>) description.get("commands");
        if (commandList != null) {
            // Only each command's usage is kept, and aliases and the other plugin.yml command
            // properties are ignored, unlike Bukkit.
            commandList.forEach((command, properties) -> commands.put(command, new Command(command, properties.get("usage"))));
        }
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                server.print("[" + name + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    protected File getDataFolder() {
        return new File("plugins", name);
    }

    public Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return logger;
    }

    public Command getCommand(String name) {
        return commands.get(name);
    }

    public void onLoad() {
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
