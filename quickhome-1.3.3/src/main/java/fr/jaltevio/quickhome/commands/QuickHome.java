/*
 * Teleports a player to a saved home, read from a per-player folder under plugins/QuickHome/Homes
 * named by the player's UUID, where each home is a "<name>.home" file parsed by HomeFileHandler.
 * With no argument the home called "home" is used; with one argument, the home of that name.
 * Before teleporting, the block one above the stored Y is checked. A solid, non-passable block
 * stops the teleport unless the tp-override-whenobstructed config flag is set. Player-facing text
 * comes from the language configuration that QuickHomeCore loads at enable.
 */
package fr.jaltevio.quickhome.commands;

import fr.jaltevio.quickhome.QuickHomeCore;
import fr.jaltevio.quickhome.utilities.Home;
import fr.jaltevio.quickhome.utilities.HomeFileHandler;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

public class QuickHome implements Listener, CommandExecutor {


	/**
	 * Returns false, which lets the server show the command's usage, in these cases: a console
	 * sender, more than one argument, a missing home folder, a named home that does not exist or
	 * contains a path separator, or a missing default home. Every path that reads a home file
	 * returns true, including the unloaded-world and read-error cases.
	 */
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if(sender instanceof Player) {
				FileConfiguration messages = QuickHomeCore.getLangConfig();
				Player player = (Player) sender;
				UUID uuid = player.getUniqueId();
				File playerHomeFolder = new File("plugins/QuickHome/Homes/" +uuid.toString());
				if(args.length == 1) {
					if(!playerHomeFolder.exists()) {
						playerHomeFolder.mkdir();
						player.sendMessage(messages.getString("home-nohomes"));
						// The folder is created on this first call, so a later call for a home
						// that does not exist gets past this check and returns false at the file
						// check with no message.
						return false;
					}else {
						String homeName = args[0];
						// For the argument base, the file looked up is <player folder>/base.home.
						File home = new File(playerHomeFolder.getAbsolutePath() + "/" + homeName + ".home");
						//Home names containing path separators could point outside the player's folder
						if(!homeName.contains("/") && !homeName.contains("\\") && home.exists()) {
							try {
								Home requestedHome = HomeFileHandler.getHomeFromFile(home);
								// The world is looked up by the UUID stored in the home, not by
								// name. A world that is not loaded gives null, and the player gets
								// a fixed English message instead of one from the language file.
								World world = Bukkit.getWorld(requestedHome.getWorldUUID());
								if(world == null) {
									player.sendMessage("\u00a7a[Quick\u00a78Home] - \u00a7cThe world of the home " + requestedHome.getName() + " is not loaded.");
									return true;
								}
								// coords holds block X, Y and Z. The four quadrant branches below
								// differ only in the sign of the half-block offset, which moves X
								// and Z away from zero: a home at 5, 64, -7 is reached at 5.5, 64,
								// -7.5. Exactly one branch matches any pair of X and Z.
								int[] coords = requestedHome.getCoordinates();
								String name = requestedHome.getName();
								// getPlugin(Class) is the inherited JavaPlugin lookup, not the
								// no-argument getter, and returns the running plugin instance. The
								// flag is re-read on each command, and a missing key reads as
								// false.
								boolean tp_override = QuickHomeCore.getPlugin(QuickHomeCore.class).getCustomConfig().getBoolean("tp-override-whenobstructed");

								//Teleportation commands

								//1st Case: X and Z axises Positives
								if(coords[0] >= 0 && coords[2] >= 0) {
									//If the player would be teleported in a "tiled" block, the teleportation is canceled
									Block b = world.getBlockAt(new Location(world, coords[0] + 0.5, coords[1] + 1, coords[2] + 0.5));
									// The block tested is at Y + 1, the head-height block above
									// the stored position. It counts as an obstruction only when
									// it is neither empty nor passable, so passable blocks such as
									// tall grass do not stop the teleport.
									if (!b.isEmpty() && !b.isPassable()) {
										// %b becomes the block's material name and %c its block
										// coordinates with a leading space, so for the home above
										// the text reads like STONE 5 65 -8.
										player.sendMessage(messages.getString("home-tp-obstructed").replace("%b", b.getType().toString()).replace("%c", " " + b.getX() + " " + b.getY() + " " + b.getZ()));
									} else {
										// Yaw and pitch are copied from the player's current
										// location, so only the position changes.
										player.teleport(new Location(world, coords[0] + 0.5, coords[1], coords[2] + 0.5, player.getLocation().getYaw(), player.getLocation().getPitch()));
										player.sendMessage(messages.getString("home-tp").replace("%s", name));
									}
									// With the override on, an obstructed player is teleported
									// anyway.
									if (tp_override && !b.isEmpty() && !b.isPassable()) {
										// This runs only after the first check refused. With the
										// override set, the same teleport runs now. Otherwise the
										// method returns true after an unobstructed teleport or
										// after the obstructed message. With the override, it
										// falls past the other, non-matching quadrant branches to
										// the final return true.
										player.teleport(new Location(world, coords[0] + 0.5, coords[1], coords[2] + 0.5, player.getLocation().getYaw(), player.getLocation().getPitch()));
										player.sendMessage(messages.getString("home-tp").replace("%s", name));
									} else return true;
								}
								//2nd Case: X and Z axises Negatives
								if(coords[0] < 0 && coords[2] < 0) {
									//If the player would be teleported in a "tiled" block, the teleportation is canceled
									Block b = world.getBlockAt(new Location(world, coords[0] - 0.5, coords[1] + 1, coords[2] - 0.5));
									if (!b.isEmpty() && !b.isPassable()) {
										player.sendMessage(messages.getString("home-tp-obstructed").replace("%b", b.getType().toString()).replace("%c", " " + b.getX() + " " + b.getY() + " " + b.getZ()));
									} else {
										player.teleport(new Location(world, coords[0] - 0.5, coords[1], coords[2] - 0.5, player.getLocation().getYaw(), player.getLocation().getPitch()));
										player.sendMessage(messages.getString("home-tp").replace("%s", name));
									}
									if (tp_override && !b.isEmpty() && !b.isPassable()) {
										player.teleport(new Location(world, coords[0] - 0.5, coords[1], coords[2] - 0.5, player.getLocation().getYaw(), player.getLocation().getPitch()));
										player.sendMessage(messages.getString("home-tp").replace("%s", name));
									} else return true;
								}
								//3rd Odd Case: X Positive and Z Negative
								if(coords[0] >= 0 && coords[2] < 0) {
									//If the player would be teleported in a "tiled" block, the teleportation is canceled
									Block b = world.getBlockAt(new Location(world, coords[0] + 0.5, coords[1] + 1, coords[2] - 0.5));
									if (!b.isEmpty() && !b.isPassable()) {
										player.sendMessage(messages.getString("home-tp-obstructed").replace("%b", b.getType().toString()).replace("%c", " " + b.getX() + " " + b.getY() + " " + b.getZ()));
									} else {
										player.teleport(new Location(world, coords[0] + 0.5, coords[1], coords[2] - 0.5, player.getLocation().getYaw(), player.getLocation().getPitch()));
										player.sendMessage(messages.getString("home-tp").replace("%s", name));
									}
									if (tp_override && !b.isEmpty() && !b.isPassable()) {
										player.teleport(new Location(world, coords[0] + 0.5, coords[1], coords[2] - 0.5, player.getLocation().getYaw(), player.getLocation().getPitch()));
										player.sendMessage(messages.getString("home-tp").replace("%s", name));
									} else return true;
								}
								//4th Odd Case: X Negative and Z Positive
								if(coords[0] < 0 && coords[2] >= 0) {
									//If the player would be teleported in a "tiled" block, the teleportation is canceled
									Block b = world.getBlockAt(new Location(world, coords[0] - 0.5, coords[1] + 1, coords[2] + 0.5));
									if (!b.isEmpty() && !b.isPassable()) {
										player.sendMessage(messages.getString("home-tp-obstructed").replace("%b", b.getType().toString()).replace("%c", " " + b.getX() + " " + b.getY() + " " + b.getZ()));
									} else {
										player.teleport(new Location(world, coords[0] - 0.5, coords[1], coords[2] + 0.5, player.getLocation().getYaw(), player.getLocation().getPitch()));
										player.sendMessage(messages.getString("home-tp").replace("%s", name));
									}
									if (tp_override && !b.isEmpty() && !b.isPassable()) {
										player.teleport(new Location(world, coords[0] - 0.5, coords[1], coords[2] + 0.5, player.getLocation().getYaw(), player.getLocation().getPitch()));
										player.sendMessage(messages.getString("home-tp").replace("%s", name));
									} else return true;
								}
							}catch (IOException e) {
								// A home file that cannot be read only logs the stack trace; the
								// player gets no message and the command still returns true.
								e.printStackTrace();
							}
							return true;
						}
					}
				}else if(args.length == 0) {
					// With no argument, only a home literally named "home" is looked up. The steps
					// that follow mirror the named-home branch above.
					File home = new File(playerHomeFolder.getAbsolutePath() + "/" + "home" + ".home");
					if(home.exists()) {
						try {
							Home requestedHome = HomeFileHandler.getHomeFromFile(home);
							World world = Bukkit.getWorld(requestedHome.getWorldUUID());
							if(world == null) {
								player.sendMessage("\u00a7a[Quick\u00a78Home] - \u00a7cThe world of the home " + requestedHome.getName() + " is not loaded.");
								return true;
							}
							int[] coords = requestedHome.getCoordinates();
							String name = requestedHome.getName();
							boolean tp_override = QuickHomeCore.getPlugin(QuickHomeCore.class).getCustomConfig().getBoolean("tp-override-whenobstructed");

							//Teleportation commands

							//1st Case: X and Z axises Positives
							if(coords[0] >= 0 && coords[2] >= 0) {
								//If the player would be teleported in a "tiled" block, the teleportation is canceled
								Block b = world.getBlockAt(new Location(world, coords[0] + 0.5, coords[1] + 1, coords[2] + 0.5));
								if (!b.isEmpty() && !b.isPassable()) {
									player.sendMessage(messages.getString("home-tp-obstructed").replace("%b", b.getType().toString()).replace("%c", " " + b.getX() + " " + b.getY() + " " + b.getZ()));
								} else {
									player.teleport(new Location(world, coords[0] + 0.5, coords[1], coords[2] + 0.5, player.getLocation().getYaw(), player.getLocation().getPitch()));
									player.sendMessage(messages.getString("home-tp").replace("%s", name));
								}
								// With the override on, an obstructed player is teleported
								// anyway.
								if (tp_override && !b.isEmpty() && !b.isPassable()) {
									player.teleport(new Location(world, coords[0] + 0.5, coords[1], coords[2] + 0.5, player.getLocation().getYaw(), player.getLocation().getPitch()));
									player.sendMessage(messages.getString("home-tp").replace("%s", name));
								} else return true;
							}
							//2nd Case: X and Z axises Negatives
							if(coords[0] < 0 && coords[2] < 0) {
								//If the player would be teleported in a "tiled" block, the teleportation is canceled
								Block b = world.getBlockAt(new Location(world, coords[0] - 0.5, coords[1] + 1, coords[2] - 0.5));
								if (!b.isEmpty() && !b.isPassable()) {
									player.sendMessage(messages.getString("home-tp-obstructed").replace("%b", b.getType().toString()).replace("%c", " " + b.getX() + " " + b.getY() + " " + b.getZ()));
								} else {
									player.teleport(new Location(world, coords[0] - 0.5, coords[1], coords[2] - 0.5, player.getLocation().getYaw(), player.getLocation().getPitch()));
									player.sendMessage(messages.getString("home-tp").replace("%s", name));
								}
								if (tp_override && !b.isEmpty() && !b.isPassable()) {
									player.teleport(new Location(world, coords[0] - 0.5, coords[1], coords[2] - 0.5, player.getLocation().getYaw(), player.getLocation().getPitch()));
									player.sendMessage(messages.getString("home-tp").replace("%s", name));
								} else return true;
							}
							//3rd Odd Case: X Positive and Z Negative
							if(coords[0] >= 0 && coords[2] < 0) {
								//If the player would be teleported in a "tiled" block, the teleportation is canceled
								Block b = world.getBlockAt(new Location(world, coords[0] + 0.5, coords[1] + 1, coords[2] - 0.5));
								if (!b.isEmpty() && !b.isPassable()) {
									player.sendMessage(messages.getString("home-tp-obstructed").replace("%b", b.getType().toString()).replace("%c", " " + b.getX() + " " + b.getY() + " " + b.getZ()));
								} else {
									player.teleport(new Location(world, coords[0] + 0.5, coords[1], coords[2] - 0.5, player.getLocation().getYaw(), player.getLocation().getPitch()));
									player.sendMessage(messages.getString("home-tp").replace("%s", name));
								}
								if (tp_override && !b.isEmpty() && !b.isPassable()) {
									player.teleport(new Location(world, coords[0] + 0.5, coords[1], coords[2] - 0.5, player.getLocation().getYaw(), player.getLocation().getPitch()));
									player.sendMessage(messages.getString("home-tp").replace("%s", name));
								} else return true;
							}
							//4th Odd Case: X Negative and Z Positive
							if(coords[0] < 0 && coords[2] >= 0) {
								//If the player would be teleported in a "tiled" block, the teleportation is canceled
								Block b = world.getBlockAt(new Location(world, coords[0] - 0.5, coords[1] + 1, coords[2] + 0.5));
								if (!b.isEmpty() && !b.isPassable()) {
									player.sendMessage(messages.getString("home-tp-obstructed").replace("%b", b.getType().toString()).replace("%c", " " + b.getX() + " " + b.getY() + " " + b.getZ()));
								} else {
									player.teleport(new Location(world, coords[0] - 0.5, coords[1], coords[2] + 0.5, player.getLocation().getYaw(), player.getLocation().getPitch()));
									player.sendMessage(messages.getString("home-tp").replace("%s", name));
								}
								if (tp_override && !b.isEmpty() && !b.isPassable()) {
									player.teleport(new Location(world, coords[0] - 0.5, coords[1], coords[2] + 0.5, player.getLocation().getYaw(), player.getLocation().getPitch()));
									player.sendMessage(messages.getString("home-tp").replace("%s", name));
								} else return true;
							}
						}catch (IOException e) {
							e.printStackTrace();
						}
						return true;
					}else {
						// There is no default home, so the player is asked to name one, and
						// returning false makes the server also print the command usage.
						player.sendMessage(messages.getString("home-specify"));
						return false;
					}
				}
		}
		return false;
	}
}
