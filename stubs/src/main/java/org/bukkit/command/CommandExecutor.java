// Stand-in for the game server's API (see README.md).
package org.bukkit.command;

public interface CommandExecutor {
    /** Returning false makes the server send the command's usage. */
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
