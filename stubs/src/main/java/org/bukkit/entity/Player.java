// Stand-in for a player: where he stands, his permissions, the players hidden from him; what he is sent is printed.
package org.bukkit.entity;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.util.Vector;

public class Player extends CommandSender {

    private Location location;
    private final Collection<String> permissions;
    private final Set<Player> hidden = new HashSet<>();

    public Player(String name, Location location, Collection<String> permissions) {
        super(name);
        this.location = location;
        this.permissions = permissions;
    }

    public void teleport(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    public Location getEyeLocation() {
        return location.add(new Vector(0, 1.62, 0));
    }

    public World getWorld() {
        return location.getWorld();
    }

    /**
     * Only the names given to the constructor count here, whereas Bukkit also grants permissions
     * through defaults and operator status.
     */
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    public boolean isOnline() {
        return Bukkit.getServer().getPlayer(getName()) == this;
    }

    public void hidePlayer(Player player) {
        hidden.add(player);
    }

    public void showPlayer(Player player) {
        hidden.remove(player);
    }

    public boolean canSee(Player player) {
        return !hidden.contains(player);
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().print("to " + getName() + ": " + message);
    }
}
