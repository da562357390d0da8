// Stand-in for the game server's API (see README.md): one block of a world.
package org.bukkit.block;

import org.bukkit.Material;

/**
 * Keeps the type it was made with, whereas a Bukkit Block shows later changes to the world.
 */
public class Block {
    private final int x, y, z;
    private final Material type;

    public Block(int x, int y, int z, Material type) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.type = type;
    }

    public boolean isEmpty() {
        return type == Material.AIR;
    }

    public boolean isPassable() {
        return type.isPassable();
    }

    public Material getType() {
        return type;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }
}
