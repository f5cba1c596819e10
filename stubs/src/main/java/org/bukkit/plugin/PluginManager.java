// Stand-in for the server's plug-in manager: loads plug-ins through plugin.yml, enables and disables them, hands out events.
package org.bukkit.plugin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {

    private record Handler(Listener listener, Method method) {
    }

    private final Server server;
    private final List<Plugin> plugins = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();

    public PluginManager(Server server) {
        this.server = server;
    }

    // makes the main class that plugin.yml names, with the loader that holds it, and calls its onLoad
    public void loadPlugin(ClassLoader loader, URL description) throws IOException, ReflectiveOperationException {
        Map<String, Object> yml;
        try (InputStream in = description.openStream()) {
            yml = new Yaml().load(in);
        }
        Plugin plugin = (Plugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(server, yml);
        plugins.add(plugin);
        try {
            plugin.onLoad();
        } catch (RuntimeException e) {
            server.report(e);
        }
    }

    public void enablePlugins() {
        for (Plugin plugin : plugins) {
            plugin.enabled = true;
            try {
                plugin.onEnable();
            } catch (RuntimeException e) {
                server.report(e);
            }
        }
    }

    public void disablePlugins() {
        for (Plugin plugin : plugins) {
            disablePlugin(plugin);
        }
    }

    public void disablePlugin(Plugin plugin) {
        if (plugin.enabled) {
            plugin.enabled = false;
            // Bukkit catches errors thrown by onDisable and unregisters the plug-in's listeners,
            // but here exceptions pass to the caller and the handlers stay registered.
            plugin.onDisable();
        }
    }

    // the command of that name, among the enabled plug-ins'
    public Command getCommand(String name) {
        for (Plugin plugin : plugins) {
            if (plugin.enabled && plugin.getCommand(name) != null) {
                return plugin.getCommand(name);
            }
        }
        return null;
    }

    /**
     * The plugin argument and the EventHandler priority are ignored in this stub, so handlers run
     * in registration order rather than by priority as in Bukkit.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                method.setAccessible(true);
                handlers.add(new Handler(listener, method));
            }
        }
    }

    // hands the event to every handler that takes its kind
    public void callEvent(Object event) {
        for (Handler handler : handlers) {
            if (handler.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (InvocationTargetException e) {
                    server.report(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
