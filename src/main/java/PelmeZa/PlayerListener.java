/*
 * Hides online players from each other when solid blocks stand between their eyes or when they are
 * farther apart than maxdistanse, and shows them again when the line is clear. Each move by a
 * player not in fullyHide checks that player against every other player in the same world who
 * lacks pelmeza.see. autoHider keeps players named by the command hidden from everyone without
 * pelmeza.see, repeating every 200 ticks while they stay online.
 */
package PelmeZa;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

class PlayerListener implements Listener, CommandExecutor {

    public final String[] userworlds;
    private final main plugin;
    public final Integer[] transList;
    public final Integer[] halflist;
    public final Integer maxdistanse;
    /**
     * Lowercased names of players hidden by command; initHide never shows them, and their own
     * moves trigger no check.
     */
    private List<String> fullyHide = new ArrayList<>();

    public PlayerListener(String[] userworlds, Integer[] transList, Integer[] halflist, int maxdistanse, Plugin plugin) {
        this.userworlds = userworlds;
        this.transList = transList;
        this.halflist = halflist;
        this.maxdistanse = maxdistanse;
        this.plugin = (main) plugin;
    }

    private boolean containH(int i) {
        for (int j : halflist) {
            if (j == i) {
                return true;
            }
        }
        return false;
    }

    private boolean containT(int i) {
        for (int j : transList) {
            if (j == i) {
                return true;
            }
        }
        return false;
    }

    private void initHide(Player p) {
        Player[] players = Bukkit.getServer().getOnlinePlayers();
        for (Player i : players) {
            if (i.equals(p) || i.hasPermission("pelmeza.see") || !i.getWorld().equals(p.getWorld())) {
                continue;
            }
            // Distance is floored to whole blocks, so with maxdistanse 20, players up to just
            // under 21 blocks apart are still checked. Below 1 block, d is 0, the loop does not
            // run, and visibility stays as it was.
            int d = distance(p.getEyeLocation(), i.getEyeLocation());
            if (d <= maxdistanse) {
                // Steps of 0.5 along the sight line from p's eyes to i's eyes, matching j += 0.5,
                // so the walk visits 2d points.
                Vector v1 = getVector(p.getEyeLocation(), i.getEyeLocation());
                Vector v2 = getVector(p.getEyeLocation(), i.getLocation());
                Location l1 = p.getEyeLocation();
                Location l2 = p.getEyeLocation();
                // Angle from straight down in degrees: 0 looking down, 90 level, 180 looking up.
                int a1 = angle(v1);
                angle(v2);
                // walk the line of sight; the first opaque block hides both players
                for (float j = 0; j < d; j += 0.5, l1 = l1.add(v1), l2 = l2.add(v2)) {
                    // A block cuts the line when it is neither air nor in transList. Blocks in
                    // halflist cut only steep lines within 45 degrees of vertical, so a level line
                    // with a1 90 passes through them.
                    if ((l1.getBlock().getTypeId() != 0)
                            && !containT(l1.getBlock().getTypeId())
                            && ((a1 < 45) || (a1 > 135) || !containH(l1.getBlock().getTypeId()))) {
                        if (!i.hasPermission("pelmeza.see")) {
                            i.hidePlayer(p);
                        }
                        if (!p.hasPermission("pelmeza.see")) {
                            p.hidePlayer(i);
                        }
                        break;
                    }
                    // j grows by 0.5 and d is whole, so only the last step, j = d - 0.5, meets
                    // this test, which means no block was hit; for d 5 that is j 4.5. Players in
                    // fullyHide are not shown.
                    if (j >= d - 0.7) {
                        if (!(fullyHide.contains(p.getName().toLowerCase())) && !i.canSee(p)) {
                            i.showPlayer(p);
                        }
                        if (!(fullyHide.contains(i.getName().toLowerCase())) && !p.canSee(i)) {
                            p.showPlayer(i);
                        }
                    }
                }
            } else {
                i.hidePlayer(p);
                p.hidePlayer(i);
            }
        }
    }

    private int angle(Vector v) {
        // 57.295779513 is 180 / pi, converting radians to degrees; the result is truncated to an
        // int.
        return (int) (v.angle(new Vector(0, -1, 0)) * 57.295779513);
    }

    private Vector getVector(Location base, Location n) {
        Vector v = new Vector();
        v.setX(n.getX() - base.getX());
        v.setY(n.getY() - base.getY());
        v.setZ(n.getZ() - base.getZ());
        // Scaling to length 0.5 makes each step of the sight walk half a block.
        return v.normalize().multiply(0.5);
    }

    private int distance(Location a, Location b) {
        return (int) Math.floor(Math.sqrt((a.getX() - b.getX()) * (a.getX() - b.getX())
                + (a.getY() - b.getY()) * (a.getY() - b.getY()) + (a.getZ() - b.getZ()) * (a.getZ() - b.getZ())));
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent e) {
        if (!fullyHide.contains(e.getPlayer().getName().toLowerCase())) {
            initHide(e.getPlayer());
        }
    }

    /**
     * Each call hides p and schedules itself again after 200 ticks, so hiding repeats until p is
     * null or offline. Every call from hidePlayers starts its own chain.
     */
    public static void autoHider(final Player p, final Plugin l) {
        if (p == null) {
            return;
        }
        if (!p.isOnline()) {
            return;
        }
        Player[] players = Bukkit.getServer().getOnlinePlayers();
        for (Player i : players) {
            if (!i.hasPermission("pelmeza.see")) {
                i.hidePlayer(p);
            }
        }
        Bukkit.getScheduler().scheduleSyncDelayedTask(l, new Runnable() {
            @Override
            public void run() {
                autoHider(p, l);
            }
        }, 200);
    }

    private void hidePlayers(CommandSender cs, String[] names) {
        if ((names == null) || (names.length < 1)) {
            cs.sendMessage(ChatColor.RED + "[PelmeZa]: Can't find any player!");
            return;
        }
        for (String name : names) {
            Player player = Bukkit.getServer().getPlayer(name);
            // Unknown or offline names get an error and are skipped; the rest are hidden and
            // recorded.
            if ((player == null) || !player.isOnline()) {
                cs.sendMessage(ChatColor.RED + "[PelmeZa]: Player " + name + " can't be hidden.");
                continue;
            }
            autoHider(player, plugin);
            fullyHide.add(name.toLowerCase());
            cs.sendMessage(ChatColor.DARK_GREEN
                    + "[PelmeZa]:" + ChatColor.AQUA + " Player " + name + " is hidden from all.");
        }
    }

    @Override
    public boolean onCommand(CommandSender cs, Command cmnd, String label, String[] args) {
        if ((args == null) || (args.length < 1)) {
            // With no arguments, the sender is hidden by their own name; the command always
            // returns true.
            hidePlayers(cs, new String[]{cs.getName()});
        } else {
            hidePlayers(cs, args);
        }
        return true;
    }
}
