package fr.jaltevio.quickhome.commands;

import fr.jaltevio.quickhome.QuickHomeCore;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * This class represent the comportement of the command that teleports the player to the spawn
 *
 */
public class QuickHomeSpawn implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String s, String[] args) {

        if (sender instanceof Player)
        {
            Player player = (Player) sender;

            File SPAWN_FILE;
            int[] sCoos, defaultCoos;
            // Whether this file exists decides between the saved spawn and the default world's
            // spawn.
            SPAWN_FILE = new File(QuickHomeCore.getPlugin().getDataFolder().getAbsolutePath() + File.separatorChar + "spawn" + ".spawn");
            boolean TP_OVERRIDE = QuickHomeCore.getPlugin(QuickHomeCore.class).getCustomConfig().getBoolean( "tp-override-whenobstructed");

            // Spawn is not set
            if (!SPAWN_FILE.exists())
            {
                defaultCoos = new int[3];
                // Block coordinates of the default world's spawn
                defaultCoos[0] = Bukkit.getWorlds().get(0).getSpawnLocation().getBlockX();
                defaultCoos[1] = Bukkit.getWorlds().get(0).getSpawnLocation().getBlockY();
                defaultCoos[2] = Bukkit.getWorlds().get(0).getSpawnLocation().getBlockZ();
                // Passing false selects the "home-spawn-tp-default" message after teleporting.
                return TPPlayer(player, Bukkit.getWorlds().get(0), defaultCoos, TP_OVERRIDE, false);
            }

            else
            {
                try {
                    sCoos = QuickHomeCore.getSpawnCoordinates(SPAWN_FILE);
                    // The saved spawn holds only coordinates, so it is always applied to the first
                    // loaded world. This is why setting it is refused in the nether, the end and,
                    // from the player's position, other worlds.
                    return TPPlayer(player, Bukkit.getWorlds().get(0), sCoos, TP_OVERRIDE, true);

                } catch (IOException e1) {
                    // Errors are reported to the console and the player. True is returned below,
                    // so no usage is printed.
                    System.out.println(ChatColor.GREEN + "[Quick" + ChatColor.DARK_GRAY + "Home] - " + ChatColor.RED + "An error occured : " + e1.getMessage());
                    player.sendMessage(ChatColor.GREEN + "[Quick" + ChatColor.DARK_GRAY + "Home] - " + ChatColor.RED + "An error occured : " + e1.getMessage());
                }
                return true;
            }
        }
        return true;
    }

    /**
     * This function represent the teleportation of the player to the given world and coordinates.
     *
     * @param player       Player to teleport
     * @param world        World where the player will be teleported
     * @param coos         Coordinates where the player will be teleported
     * @param tpOverride   Whether the teleportation occurs when the destination is obstructed
     * @param customSpawn  Whether the custom spawn is set
     * @return             Always true
     */
    private boolean TPPlayer(Player player, World world, int[] coos, boolean tpOverride, boolean customSpawn)
    {
        // The coordinates are those of the spawn's block, so 0.5 is added whatever their sign to
        // reach its centre: Z -3 becomes -2.5.
        final Double BLOCKCENTER = 0.5; // Coordinates are stored as integers, so the block center is added
        // X and Z select exactly one of the four sign branches below, so the player is teleported
        // at most once.
        int X = coos[0];
        int Y = coos[1];
        int Z = coos[2];
        // The current facing is kept; only the position changes.
        float PLAYER_PITCH = player.getLocation().getPitch();
        float PLAYER_YAW = player.getLocation().getYaw();

        // The destination has positive X and Z coordinates
        if (X >= 0 && Z >= 0) {
            // Only the head-level block at Y+1 is tested before teleporting.
            Block b0 = world.getBlockAt(new Location(world, X + BLOCKCENTER, Y+1, Z + BLOCKCENTER)); // Get the block at the player's head level

            // If the future position of the player is not empty nor passable, the player location is obstructed
            if (!b0.isEmpty() && !b0.isPassable()) {
                player.sendMessage(String.format(Objects.requireNonNull(QuickHomeCore.messages.getString("home-spawn-tp-obstructed")), b0.getType().toString(), b0.getX() + " " + b0.getY() + " " + b0.getZ()));
                // With override off, the player is warned and not moved, and the custom or default
                // spawn message at the end is skipped.
                if (!tpOverride)
                    return true;

                player.teleport(new Location(world, X + BLOCKCENTER, Y, Z + BLOCKCENTER, PLAYER_YAW, PLAYER_PITCH));
            } else {
                player.teleport(new Location(world, X + BLOCKCENTER, Y, Z + BLOCKCENTER, PLAYER_YAW, PLAYER_PITCH));
            }
        }
        // The destination has negative X and Z coordinates
        if (X < 0 && Z < 0){
            Block b1 = world.getBlockAt(new Location(world, X + BLOCKCENTER, Y+1, Z + BLOCKCENTER)); // Get the block at the player's head level

            // If the future position of the player is not empty nor passable, the player location is obstructed
            if (!b1.isEmpty() && !b1.isPassable()){
                player.sendMessage(String.format(Objects.requireNonNull(QuickHomeCore.messages.getString("home-spawn-tp-obstructed")), b1.getType().toString(), b1.getX() + " " + b1.getY() + " " + b1.getZ()));

                //If the teleportation had to fail but it is actually allowed to teleport, tetleport anyway
                if(!tpOverride)
                    return true;

                player.teleport(new Location(world, X + BLOCKCENTER, Y, Z + BLOCKCENTER, PLAYER_YAW, PLAYER_PITCH));
            } else
                player.teleport(new Location(world, X + BLOCKCENTER, Y, Z + BLOCKCENTER, PLAYER_YAW, PLAYER_PITCH));
        }
        // The destination has a positive X and a negative Z coordinate
        if (X >= 0 && Z < 0){
            Block b2 = world.getBlockAt(new Location(world, X + BLOCKCENTER, Y+1, Z + BLOCKCENTER)); // Get the block at the player's head level

            // If the future position of the player is not empty nor passable, the player location is obstructed
            if (!b2.isEmpty() && !b2.isPassable()){
                player.sendMessage(String.format(Objects.requireNonNull(QuickHomeCore.messages.getString("home-spawn-tp-obstructed")), b2.getType().toString(), b2.getX() + " " + b2.getY() + " " + b2.getZ()));
                if (!tpOverride)
                    return true;
                player.teleport(new Location(world, X + BLOCKCENTER, Y, Z + BLOCKCENTER, PLAYER_YAW, PLAYER_PITCH));
            } else
                player.teleport(new Location(world, X + BLOCKCENTER, Y, Z + BLOCKCENTER, PLAYER_YAW, PLAYER_PITCH));
        }
        // The destination has a negative X and a positive Z coordinate
        if (X < 0 && Z >= 0){
            Block b3 = world.getBlockAt(new Location(world, X + BLOCKCENTER, Y+1, Z + BLOCKCENTER)); // Get the block at the player's head level

            if (!b3.isEmpty() && !b3.isPassable()){
                player.sendMessage(String.format(Objects.requireNonNull(QuickHomeCore.messages.getString("home-spawn-tp-obstructed")), b3.getType().toString(), b3.getX() + " " + b3.getY() + " " + b3.getZ()));
                if(!tpOverride)
                    return true;
                player.teleport(new Location(world, X + BLOCKCENTER, Y, Z + BLOCKCENTER, PLAYER_YAW, PLAYER_PITCH));
            } else
                player.teleport(new Location(world, X + BLOCKCENTER, Y, Z + BLOCKCENTER, PLAYER_YAW, PLAYER_PITCH));
        }

        // customSpawn is true only when the spawn file was read; it changes nothing but the message.
        if (customSpawn)
            player.sendMessage(Objects.requireNonNull(QuickHomeCore.messages.getString("home-spawn-tp-custom")));

        else
            player.sendMessage(Objects.requireNonNull(QuickHomeCore.messages.getString("home-spawn-tp-default")));
        return true;
    }
}
