/*
 * Handles the home teleport command for players. With no argument it loads home.home from the
 * player's folder; with one argument it loads <name>.home after checking that the path stays
 * inside that folder. The stored world UUID and coordinates come from
 * QuickHomeCore.getHomeFromFile, the world is looked up on the server, and tpPlayer performs the
 * move after an obstruction check governed by the tp-override-whenobstructed setting.
 * Player-facing texts come from the shared messages loaded at startup.
 */
package fr.jaltevio.quickhome.commands;

import fr.jaltevio.quickhome.Home;
import fr.jaltevio.quickhome.QuickHomeCore;

import java.io.File;
import java.io.IOException;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

public class QuickHome implements Listener, CommandExecutor {


    /**
     * Returns true after a teleport attempt, after an empty home folder, after a missing folder
     * with one argument and after a read error for a named home. Every other path ends in false,
     * which makes Bukkit show the command's usage: a non-player sender, two or more arguments, an
     * unknown home name, and any failure with the default home.
     */
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {
            Player PLAYER = (Player) sender;
            UUID PLAYER_UUID = PLAYER.getUniqueId();
            String HOME_FOLDER_PATH = File.separatorChar + "Homes" + File.separatorChar;
            File PLAYER_HOME_FOLDER = new File(QuickHomeCore.getPlugin().getDataFolder().getAbsolutePath() + HOME_FOLDER_PATH + PLAYER_UUID.toString());
            // Read on every call from the settings loaded at startup; when true, an obstructed
            // home still teleports after the warning.
            boolean TP_OVERRIDE = QuickHomeCore.getPlugin(QuickHomeCore.class).getCustomConfig().getBoolean("tp-override-whenobstructed");
            // An existing but empty folder means no homes for either form of the command; a
            // missing folder is handled in each branch below.
            if (PLAYER_HOME_FOLDER.exists() && PLAYER_HOME_FOLDER.listFiles().length < 1) {
                PLAYER.sendMessage(Objects.requireNonNull(QuickHomeCore.messages.getString("home-nohomes")));
                return true;
            }
            if (args.length == 1) {
                // With a name given, a missing folder is created so that later commands find it,
                // and the player is told there are no homes.
                if (!PLAYER_HOME_FOLDER.exists()) {
                    PLAYER_HOME_FOLDER.mkdir();
                    PLAYER.sendMessage(Objects.requireNonNull(QuickHomeCore.messages.getString("home-nohomes")));
                    return true;
                }
                //Code TP
                String homeName = args[0];
                File home = new File(PLAYER_HOME_FOLDER.getAbsolutePath() + File.separatorChar + homeName + ".home");
                // isInFolder compares canonical paths, so a name such as ../other/home, which
                // resolves outside the player's folder, is treated like an unknown home.
                if (isInFolder(PLAYER_HOME_FOLDER, home) && home.exists()) {
                    //Recup de l'objet home
                    try {
                        Home ho = QuickHomeCore.getHomeFromFile(home);
                        World w = Bukkit.getWorld(ho.getWorldUUID());
                        int[] coos = ho.getCoordinates();
                        String name = ho.getName();
                        return tpPlayer(PLAYER, w, coos, TP_OVERRIDE, name);
                    } catch (IOException e) {
                        System.out.println("[QuickHome] - An error occurred when attempting to retrieve the home file : " + e.getMessage());
                        PLAYER.sendMessage(ChatColor.GREEN + "[Quick" + ChatColor.DARK_GRAY + "Home] - " + ChatColor.RED + "An error occurred when attempting to retrieve the home file : " + e.getMessage());
                        return true;
                    }
                } else {
                    PLAYER.sendMessage(Objects.requireNonNull(QuickHomeCore.messages.getString("home-specify")));
                }
            } else if (args.length == 0) {
                // No argument means the default home, stored as home.home; its name in the
                // teleport message is 'home'.
                File home = new File(PLAYER_HOME_FOLDER.getAbsolutePath() + File.separatorChar + "home.home");
                if (home.exists()) {
                    //recup de l'objet home
                    try {
                        Home ho = QuickHomeCore.getHomeFromFile(home);
                        World w = Bukkit.getWorld(ho.getWorldUUID());
                        int[] coos = ho.getCoordinates();
                        String name = ho.getName();
                        return tpPlayer(PLAYER, w, coos, TP_OVERRIDE, name);
                    } catch (IOException e) {
                        System.out.println("[QuickHome] - An error occurred when attempting to retrieve the home file : " + e.getMessage());
                        PLAYER.sendMessage(ChatColor.GREEN + "[Quick" + ChatColor.DARK_GRAY + "Home] - " + ChatColor.WHITE + "An error occurred when attempting to retrieve the home file : " + e.getMessage());
                    }
                } else {
                    PLAYER.sendMessage(Objects.requireNonNull(QuickHomeCore.messages.getString("home-specify")));
                    return false;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Canonical paths resolve '..' segments and symbolic links before the prefix test.
     * Path.startsWith compares whole name elements, so a folder 'abc' does not count as containing
     * 'abcd/x'. Any IOException while resolving counts as outside.
     */
    private static boolean isInFolder(File folder, File file) {
        try {
            return file.getCanonicalFile().toPath().startsWith(folder.getCanonicalFile().toPath());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Teleports to the block-centred position of the stored coordinates and keeps the player's
     * current yaw and pitch. The block one above Y is checked first. If it is neither empty nor
     * passable, the player is warned, and the teleport is skipped unless tpOverride is set. A home
     * whose world is not loaded is refused with a message. Returns true in every case.
     */
    private boolean tpPlayer(Player player, World world, int[] coos, boolean tpOverride, String name) {
        if (world == null) {
            player.sendMessage(ChatColor.GREEN + "[Quick" + ChatColor.DARK_GRAY + "Home] - " + ChatColor.RED + "The world of the home " + name + " is not loaded.");
            return true;
        }

        Double BLOCKCENTER = 0.5D;

        int X = coos[0];
        int Y = coos[1];
        int Z = coos[2];
        //Recup du pitch et du yaw du joueur
        float PLAYER_PITCH = player.getLocation().getPitch();
        float PLAYER_YAW = player.getLocation().getYaw();
        //Regarde la position X et Z afin de centrer selon un bloc la position d'arrivee
        if (X >= 0 && Z >= 0) {
            Block b0 = world.getBlockAt(new Location(world, (X + BLOCKCENTER), Y + 1, (Z + BLOCKCENTER)));
            // A block counts as obstructing only when it is neither empty nor passable; the
            // warning is formatted with its material name and its block coordinates separated by
            // spaces.
            if (!b0.isEmpty() && !b0.isPassable()) {
                player.sendMessage(String.format(Objects.requireNonNull(QuickHomeCore.messages.getString("home-tp-obstructed")), b0.getType().toString(), b0.getX() + " " + b0.getY() + " " + b0.getZ()));
                if (!tpOverride) {
                    return true;
                }
                // Reached only with the override on: the player is moved despite the warning and
                // then also gets the normal teleport message below.
                player.teleport(new Location(world, (X + BLOCKCENTER), Y, (Z + BLOCKCENTER), PLAYER_YAW, PLAYER_PITCH));
            } else {
                player.teleport(new Location(world, (X + BLOCKCENTER), Y, (Z + BLOCKCENTER), PLAYER_YAW, PLAYER_PITCH));
            }
        }
        if (X < 0 && Z < 0) {
            Block b1 = world.getBlockAt(new Location(world, (X - BLOCKCENTER), Y + 1, (Z - BLOCKCENTER)));
            if (!b1.isEmpty() && !b1.isPassable()) {
                player.sendMessage(String.format(Objects.requireNonNull(QuickHomeCore.messages.getString("home-tp-obstructed")), b1.getType().toString(), b1.getX() + " " + b1.getY() + " " + b1.getZ()));
                if (!tpOverride) {
                    return true;
                }
                player.teleport(new Location(world, (X - BLOCKCENTER), Y, (Z - BLOCKCENTER), PLAYER_YAW, PLAYER_PITCH));
            } else {
                player.teleport(new Location(world, (X - BLOCKCENTER), Y, (Z - BLOCKCENTER), PLAYER_YAW, PLAYER_PITCH));
            }
        }
        if (X >= 0 && Z < 0) {
            Block b2 = world.getBlockAt(new Location(world, (X + BLOCKCENTER), Y + 1, (Z - BLOCKCENTER)));
            if (!b2.isEmpty() && !b2.isPassable()) {
                player.sendMessage(String.format(Objects.requireNonNull(QuickHomeCore.messages.getString("home-tp-obstructed")), b2.getType().toString(), b2.getX() + " " + b2.getY() + " " + b2.getZ()));
                if (!tpOverride) {
                    return true;
                }
                player.teleport(new Location(world, (X + BLOCKCENTER), Y, (Z - BLOCKCENTER), PLAYER_YAW, PLAYER_PITCH));
            } else {
                player.teleport(new Location(world, (X + BLOCKCENTER), Y, (Z - BLOCKCENTER), PLAYER_YAW, PLAYER_PITCH));
            }
        }
        if (X < 0 && Z >= 0) {
            Block b3 = world.getBlockAt(new Location(world, (X - BLOCKCENTER), Y + 1, (Z + BLOCKCENTER)));
            if (!b3.isEmpty() && !b3.isPassable()) {
                player.sendMessage(String.format(Objects.requireNonNull(QuickHomeCore.messages.getString("home-tp-obstructed")), b3.getType().toString(), b3.getX() + " " + b3.getY() + " " + b3.getZ()));
                if (!tpOverride) {
                    return true;
                }
                player.teleport(new Location(world, (X - BLOCKCENTER), Y, (Z + BLOCKCENTER), PLAYER_YAW, PLAYER_PITCH));
            } else {
                player.teleport(new Location(world, (X - BLOCKCENTER), Y, (Z + BLOCKCENTER), PLAYER_YAW, PLAYER_PITCH));
            }
        }
        // Sent after whichever branch teleported; obstructed homes without the override returned
        // earlier and skip it.
        player.sendMessage(String.format(Objects.requireNonNull(QuickHomeCore.messages.getString("home-tp")), name));
        return true;
    }
}
