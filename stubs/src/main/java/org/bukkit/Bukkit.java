// Stand-in for the game server's API (see README.md): answers from the running stand-in server.
package org.bukkit;

import java.util.List;
import java.util.UUID;

import standin.StandInServer;

public final class Bukkit {
    private Bukkit() {
    }

    public static World getWorld(UUID uid) {
        for (World world : getWorlds()) {
            if (world.getUID().equals(uid)) {
                return world;
            }
        }
        return null;
    }

    public static List<World> getWorlds() {
        return StandInServer.running.worlds;
    }

    public static OfflinePlayer[] getOfflinePlayers() {
        return StandInServer.running.players.values().toArray(new OfflinePlayer[0]);
    }
}
