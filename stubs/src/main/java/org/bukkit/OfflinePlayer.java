// Stand-in for the game server's API (see README.md): a player the server has seen.
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class OfflinePlayer {
    private final String name;
    private final UUID uniqueId;

    public OfflinePlayer(String name) {
        this.name = name;
        // The UUID comes from the name, as on a server in offline mode.
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }
}
