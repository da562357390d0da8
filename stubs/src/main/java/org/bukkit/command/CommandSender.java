// Stand-in for the game server's API (see README.md).
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
}
