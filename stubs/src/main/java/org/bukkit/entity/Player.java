// Stand-in for the game server's API (see README.md): an online player; what it is told and
// where it is teleported go to the stand-in server's console.
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player extends OfflinePlayer implements CommandSender {
    private final PrintStream console;
    private Location location;
    private boolean op;

    public Player(String name, Location location, PrintStream console) {
        super(name);
        this.location = location;
        this.console = console;
    }

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean teleport(Location location) {
        this.location = location;
        console.println(getName() + " teleported to " + location);
        return true;
    }

    @Override
    public void sendMessage(String message) {
        console.println("[" + getName() + "] " + message);
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }
}
