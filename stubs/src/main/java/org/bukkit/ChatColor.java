// Stand-in for the game server's API (see README.md): the colour codes the plug-in uses.
package org.bukkit;

public enum ChatColor {
    GREEN('a'), DARK_GRAY('8'), WHITE('f'), RED('c');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
