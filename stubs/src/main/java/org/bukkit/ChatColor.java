// Stand-in for the chat colours that LokiHide's messages use: each is a section sign and its code.
package org.bukkit;

public enum ChatColor {
    /**
     * Only four colours, unlike Bukkit's ChatColor, which holds every colour and format.
     */
    DARK_GREEN('2'), GREEN('a'), AQUA('b'), RED('c');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}
