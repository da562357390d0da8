// Stand-in for the game server's API (see README.md): a few block kinds, solid or passable.
package org.bukkit;

public enum Material {
    AIR(true), STONE(false), DIRT(false), OAK_PLANKS(false), TALL_GRASS(true), TORCH(true);

    private final boolean passable;

    Material(boolean passable) {
        this.passable = passable;
    }

    public boolean isPassable() {
        return passable;
    }
}
