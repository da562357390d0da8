// Stand-in for the game server's API (see README.md): a world is a spawn point and a store of the
// blocks that were set; every other block is air.
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.block.Block;

public class World {
    public enum Environment { NORMAL, NETHER, THE_END }

    private final String name;
    private final Environment environment;
    private final UUID uid;
    private final Location spawn;
    private final Map<String, Material> blocks = new HashMap<>();

    public World(String name, Environment environment, double spawnX, double spawnY, double spawnZ) {
        this.name = name;
        this.environment = environment;
        // Derived from the name, so that what the plug-in saved finds its world after a restart.
        this.uid = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
        this.spawn = new Location(this, spawnX, spawnY, spawnZ);
    }

    public String getName() {
        return name;
    }

    public UUID getUID() {
        return uid;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public Location getSpawnLocation() {
        return spawn;
    }

    public Block getBlockAt(Location location) {
        int x = location.getBlockX(), y = location.getBlockY(), z = location.getBlockZ();
        return new Block(x, y, z, blocks.getOrDefault(x + " " + y + " " + z, Material.AIR));
    }

    public void setType(int x, int y, int z, Material type) {
        blocks.put(x + " " + y + " " + z, type);
    }
}
