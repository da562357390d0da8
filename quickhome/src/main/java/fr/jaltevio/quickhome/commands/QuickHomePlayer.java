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
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * This class represent the comportement when a player teleports to a home of another player : [player] [homename]
 *
 */
public class QuickHomePlayer implements CommandExecutor {

	/**
	 * @see org.bukkit.command.CommandExecutor#onCommand(CommandSender, Command, String, String[])
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command command, String s, String[] args) {
		// Only players can be teleported; any other sender falls through to the final return
		// false, so Bukkit prints the command usage.
		if (sender instanceof Player) {
			File playerHomeFolder;
			UUID uuid;
			OfflinePlayer targetPlayer = null;
			OfflinePlayer[] allPlayers = Bukkit.getOfflinePlayers();
			File home;
			Player player = (Player) sender;
			boolean tpOverride = QuickHomeCore.getPlugin(QuickHomeCore.class).getCustomConfig().getBoolean("tp-override-whenobstructed");

			// <player> <home>
			if (args.length != 2)
				return false;

			//Get the target player's UUID
			try {
				// Exact, case-sensitive name match over every player the server has seen, and the
				// first match wins; a player whose name is not known is passed over. Any exception
				// during the scan is reported as player not found.
				for (OfflinePlayer offlinePlayer : allPlayers) {

					if (offlinePlayer == null)
						continue;

					if (args[0].equals(offlinePlayer.getName())) {
						targetPlayer = offlinePlayer;
						break;
					}
				}
			}
			catch (Exception e) {
				player.sendMessage(Objects.requireNonNull(QuickHomeCore.messages.getString("playerhome-playernotfound")));
				return true;
			}

			//The targeted player doesn't exists
			if(targetPlayer == null) {
				player.sendMessage(Objects.requireNonNull(QuickHomeCore.messages.getString("playerhome-playernotfound")));
				return true;
			}

			//Get his UUID in order to get the homes
			uuid = targetPlayer.getUniqueId();

			// The path is relative to the server's working directory, and each player's homes live
			// in a folder named by their UUID.
			playerHomeFolder = new File("plugins/QuickHome/Homes/" + uuid.toString());

			//Check if homes folder exists
			if (!playerHomeFolder.exists()){
				// A missing folder is created before reporting no homes. Returning false also
				// makes Bukkit print the usage.
				playerHomeFolder.mkdir();
				player.sendMessage(Objects.requireNonNull(QuickHomeCore.messages.getString("playerhome-nohomes")));
				return false;
			}

			//Find the specified home
			String homeName = args[1];
			// homeName is used exactly as typed. isInFolder below rejects names whose path leaves
			// this folder, such as "../x".
			home = new File(playerHomeFolder.getAbsolutePath() + "/" + homeName + ".home");

			//This home doesn't exists
			if (!isInFolder(home, playerHomeFolder) || !home.exists())
				return false;

			// The home exists, let's teleport the player
			else
			{
				// Reading the home file may throw IOException. The error goes to the console and
				// the player, and true is returned so no usage is printed.
				try {
					Home ho = QuickHomeCore.getHomeFromFile(home);
					World w = Bukkit.getWorld(ho.getWorldUUID());
					int[] coos = ho.getCoordinates();
					String name = ho.getName();
					return TPPlayer(player, w, coos, tpOverride, name);
				} catch (IOException e) {
					System.out.println(ChatColor.GREEN + "[Quick" + ChatColor.DARK_GRAY + "Home] - " + ChatColor.RED + "An error occured while trying to retrieve the home file : " + e.getMessage());
					player.sendMessage(ChatColor.GREEN + "[Quick" + ChatColor.DARK_GRAY + "Home] - " + ChatColor.RED + "An error occured while trying to retrieve the home file : " + e.getMessage());
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks that the given file is located directly inside the given folder
	 *
	 * @param file     File to check
	 * @param folder   Folder that should contain the file
	 * @return         True if the file is directly inside the folder
	 */
	private static boolean isInFolder(File file, File folder) {
		// Both paths are made absolute and normalized before comparing, so ".." segments are
		// resolved. For example ".../<uuid>/../x.home" has parent ".../Homes" and is rejected. The
		// parent is null only for a root path.
		java.nio.file.Path parent = file.toPath().toAbsolutePath().normalize().getParent();
		return parent != null && parent.equals(folder.toPath().toAbsolutePath().normalize());
	}

	/**
	 * Teleport the player to the specified coordinates
	 *
	 * @param player       Player to teleport
	 * @param world        World where the player will be teleported
	 * @param coos         Coordinates where the player will be teleported
	 * @param tpOverride   Parameter that represent if the teleportation will occur if the destination is obstructed
	 * @param name         Name of the home where the player will be teleported
	 * @return             Always true
	 */
	private boolean TPPlayer(Player player, World world, int[] coos, boolean tpOverride, String name){
		// A home whose world is not loaded is refused with a message.
		if (world == null) {
			player.sendMessage(ChatColor.GREEN + "[Quick" + ChatColor.DARK_GRAY + "Home] - " + ChatColor.RED + "The world of the home " + name + " is not loaded.");
			return true;
		}

		// The 0.5 is added for non-negative and subtracted for negative coordinates. So 10 becomes
		// 10.5, the centre of block 10, and -10 becomes -10.5, the centre of block -11.
		final Double BLOCKCENTER = 0.5; // Coordinates are stored as integers, so the block center is added
		int X = coos[0];
		int Y = coos[1];
		int Z = coos[2];
		// The player keeps their current facing; only the position comes from the home.
		float PLAYER_PITCH = player.getLocation().getPitch();
		float PLAYER_YAW = player.getLocation().getYaw();

		// The home has positive X and Z coordinates
		if(X >= 0 && Z >= 0){
			// X and Z select exactly one of the four sign branches, so at most one teleport
			// happens. Only the head-level block is tested.
			Block b0 = world.getBlockAt(new Location(world, X + BLOCKCENTER, Y+1, Z + BLOCKCENTER)); // Get the block at the player's head level

			// If the future position of the player is not empty nor passable, the player location is obstructed
			if (!b0.isEmpty() && !b0.isPassable()){
				player.sendMessage(String.format(Objects.requireNonNull(QuickHomeCore.messages.getString("home-tp-obstructed")), b0.getType().toString(), b0.getX() + " " + b0.getY() + " " + b0.getZ()));
				// With override off, the player only gets the warning, is not moved, and the
				// success message below is skipped.
				if(!tpOverride)
					return true;

				player.teleport(new Location(world, X + BLOCKCENTER, Y, Z + BLOCKCENTER, PLAYER_YAW, PLAYER_PITCH));
			} else
				player.teleport(new Location(world, X + BLOCKCENTER, Y, Z + BLOCKCENTER, PLAYER_YAW, PLAYER_PITCH));
		}
		// The home has negative X and Z coordinates
		if(X < 0 && Z < 0){
			Block b1 = world.getBlockAt(new Location(world,X - BLOCKCENTER, Y+1, Z - BLOCKCENTER)); // Get the block at the player's head level

			// If the future position of the player is not empty nor passable, the player location is obstructed
			if (!b1.isEmpty() && !b1.isPassable()){
				player.sendMessage(String.format(Objects.requireNonNull(QuickHomeCore.messages.getString("home-tp-obstructed")), b1.getType().toString(), b1.getX() + " " + b1.getY() + " " + b1.getZ()));
				if(!tpOverride)
					return true;

				player.teleport(new Location(world, X - BLOCKCENTER, Y, Z - BLOCKCENTER, PLAYER_YAW, PLAYER_PITCH));
			} else
				player.teleport(new Location(world, X - BLOCKCENTER, Y, Z - BLOCKCENTER, PLAYER_YAW, PLAYER_PITCH));
		}
		// The home has a positive X and a negative Z coordinate
		if(X >= 0 && Z < 0){
			Block b2 = world.getBlockAt(new Location(world, X + BLOCKCENTER, Y+1, Z - BLOCKCENTER)); // Get the block at the player's head level

			// If the future position of the player is not empty nor passable, the player location is obstructed
			if (!b2.isEmpty() && !b2.isPassable()){
				player.sendMessage(String.format(Objects.requireNonNull(QuickHomeCore.messages.getString("home-tp-obstructed")), b2.getType().toString(), b2.getX() + " " + b2.getY() + " " + b2.getZ()));
				if(!tpOverride)
					return true;

				player.teleport(new Location(world, X + BLOCKCENTER, Y, Z - BLOCKCENTER, PLAYER_YAW, PLAYER_PITCH));
			} else
				player.teleport(new Location(world, X + BLOCKCENTER, Y, Z - BLOCKCENTER, PLAYER_YAW, PLAYER_PITCH));
		}
		// The home has a negative X and a positive Z coordinate
		if(X < 0 && Z >= 0){
			Block b3 = world.getBlockAt(new Location(world, X - BLOCKCENTER, Y+1, Z + BLOCKCENTER)); // Get the block at the player's head level

			// If the future position of the player is not empty nor passable, the player location is obstructed
			if (!b3.isEmpty() && !b3.isPassable()){
				player.sendMessage(String.format(Objects.requireNonNull(QuickHomeCore.messages.getString("home-tp-obstructed")), b3.getType().toString(), b3.getX() + " " + b3.getY() + " " + b3.getZ()));
				if(!tpOverride)
					return true;

				player.teleport(new Location(world, X - BLOCKCENTER, Y, Z + BLOCKCENTER, PLAYER_YAW, PLAYER_PITCH));
			} else
				player.teleport(new Location(world, X - BLOCKCENTER, Y, Z + BLOCKCENTER, PLAYER_YAW, PLAYER_PITCH));
		}

		player.sendMessage(String.format(Objects.requireNonNull(QuickHomeCore.messages.getString("home-tp")), name));
		return true;
	}
}
