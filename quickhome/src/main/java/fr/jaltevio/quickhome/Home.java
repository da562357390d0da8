package fr.jaltevio.quickhome;

import java.util.UUID;

/**
 * A saved home: its name, the UUID of its world and its block coordinates {x, y, z}.
 */
public class Home {

    private final String name;
    private final UUID worldUUID;
    private final int[] coordinates;

    public Home(String name, UUID worldUUID, int[] coordinates) {
        this.name = name;
        this.worldUUID = worldUUID;
        this.coordinates = coordinates;
    }

    public String getName() {
        return name;
    }

    public UUID getWorldUUID() {
        return worldUUID;
    }

    public int[] getCoordinates() {
        return coordinates;
    }
}
