// Stand-in for the game server's API (see README.md).
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {
    /** Returning null makes the server offer the names of the online players. */
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
