package fr.jaltevio.quickhome.commands;

import fr.jaltevio.quickhome.QuickHomeCore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 * This class represent the execution of the command that saves a home : [homename]
 *
 */
public class QuickHomeSet implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command command, String s, String[] args) {

		if (sender instanceof Player){


			FileConfiguration messages = QuickHomeCore.messages;

			Player PLAYER = (Player) sender;
			UUID PLAYER_UUID = PLAYER.getUniqueId();
			String HOME_FOLDER_PATH = File.separatorChar + "Homes" + File.separatorChar;
			File PLAYER_HOME_FOLDER = new File(QuickHomeCore.getPlugin().getDataFolder().getAbsolutePath() + HOME_FOLDER_PATH + PLAYER_UUID.toString());
			int HOME_LIMIT = QuickHomeCore.getPlugin(QuickHomeCore.class).getCustomConfig().getInt("home-limit");

			// A home name was given
			if(args.length == 1) {

				// "*all" and names with path separators cannot be used as a home name
				if(args[0].equalsIgnoreCase("*all") || args[0].contains("/") || args[0].contains("\\")) {
					// "*all" is reserved, and separators are refused so the name stays a single
					// file inside the player's folder.
					PLAYER.sendMessage( ChatColor.GREEN + "[Quick" + ChatColor.DARK_GRAY + "Home] - " + ChatColor.RED + "This home name cannot be used.");
					return true;
				}

				// Verify if the players home folder exists
				if (!PLAYER_HOME_FOLDER.exists())
					PLAYER_HOME_FOLDER.mkdir();

				// Get home coordinates
				String homeName = args[0];
				UUID wUUID = PLAYER.getWorld().getUID();
				int[] coo = new int[3];
				// The cast truncates toward zero, so X -10.3 is stored as -10 and 10.7 as 10. The
				// teleport commands add or subtract 0.5 by sign, which lands back in the original
				// block.
				coo[0] = (int) PLAYER.getLocation().getX();
				coo[1] = (int) PLAYER.getLocation().getY();
				coo[2] = (int) PLAYER.getLocation().getZ();
				// The stored line is "<worldUUID>_<x>_<y>_<z>", for example "<uuid>_-10_64_5". A
				// minus sign stays part of its number.
				String homeLine = wUUID.toString() + "_" + coo[0] + "_" + coo[1] + "_" + coo[2];

				// Is the player able to create a new home? (If the player doesn't reached the limit)
				if (PLAYER_HOME_FOLDER.listFiles().length < HOME_LIMIT) {
					// The limit counts every file in the folder, so at the limit even saving over
					// an existing name is refused.
					PrintWriter out = null;

					// Save home coordinates into a file
					try {
						// An existing file of the same name is truncated, so setting a known home
						// moves it.
						out = new PrintWriter(new File(PLAYER_HOME_FOLDER + "/" + homeName + ".home"));
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
						PLAYER.sendMessage(ChatColor.GREEN + "[Quick" + ChatColor.DARK_GRAY + "Home] - " + ChatColor.RED + "An error occurred when attempting to save the home file : " + e1.getMessage());
						return true;
					}
					out.println(homeLine);
					out.close();

					PLAYER.sendMessage(messages.getString("home-set").replace("%s", homeName));
					// This is counted after the write. With a limit of 5 and 2 homes before, it
					// reports 5 - 3 = 2 left.
					System.out.println(ChatColor.GREEN + "[Quick" + ChatColor.DARK_GRAY + "Home] - " + ChatColor.WHITE + "Player " + PLAYER.getName() + " saved a new home \"" + homeName + "\". This player has " + (HOME_LIMIT - PLAYER_HOME_FOLDER.listFiles().length) + " home(s) left");
					return true;
				} else {
					PLAYER.sendMessage(messages.getString("home-set-limit") + "(" + HOME_LIMIT + ")");
					return true;
				}
			}

			// Home name not specified, the home is called "home"
			else if (args.length == 0){

				// Verify if the players home folder exists
				if (!PLAYER_HOME_FOLDER.exists())
					PLAYER_HOME_FOLDER.mkdir();

				// Get home coordinates
				UUID wUUID = PLAYER.getWorld().getUID();
				int[] coo = new int[3];
				coo[0] = (int) PLAYER.getLocation().getX();
				coo[1] = (int) PLAYER.getLocation().getY();
				coo[2] = (int) PLAYER.getLocation().getZ();
				String homeLine = wUUID.toString() + "_" + coo[0] + "_" + coo[1] + "_" + coo[2];

				// Is the player able to create a new home? (If the player doesn't reached the limit)
				if (PLAYER_HOME_FOLDER.listFiles().length < HOME_LIMIT) {
					PrintWriter out = null;

					// Save home coordinates into a file
					try {
						out = new PrintWriter(new File(PLAYER_HOME_FOLDER + "/" + "home" + ".home"));
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
						PLAYER.sendMessage(ChatColor.GREEN + "[Quick" + ChatColor.DARK_GRAY + "Home] - " + ChatColor.RED + "An error occurred when attempting to save the home file : " + e1.getMessage());
						return true;
					}
					out.println(homeLine);
					out.close();

					PLAYER.sendMessage(messages.getString("home-set").replace("%s", "home"));
					System.out.println(ChatColor.GREEN +"[Quick"+ChatColor.DARK_GRAY+"Home] - " + ChatColor.WHITE + "Player " + PLAYER.getName() + " saved a new home \"" + "home" + "\". This player has " + (HOME_LIMIT - PLAYER_HOME_FOLDER.listFiles().length) + " home(s) left");
					return true;
				} else {
					PLAYER.sendMessage(messages.getString("home-set-limit") + "(" + HOME_LIMIT + ")");
					return true;
				}
			}

			// Too many arguments
			else if (args.length > 1) {
				// Returning false also makes Bukkit print the usage after this message.
				PLAYER.sendMessage(messages.getString("home-set-toomuchargs"));
				return false;
			}
		}
		return true;
	}
}
