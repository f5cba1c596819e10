// Stand-in for whoever types a command: the console or a player.
package org.bukkit.command;

public abstract class CommandSender {

    private final String name;

    protected CommandSender(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract void sendMessage(String message);
}
