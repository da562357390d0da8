/*
 * Deletes one of the player's home files by name, or every file in the player's home folder when
 * the argument is *all, and reports the outcome through the language messages.
 */
package fr.jaltevio.quickhome.commands;

import fr.jaltevio.quickhome.QuickHomeCore;

import java.io.File;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class QuickHomeDelete implements CommandExecutor {

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if(sender instanceof Player) {
			
			FileConfiguration messages = QuickHomeCore.getLangConfig();
			Player player = (Player) sender;
			if(args.length == 1) {
				UUID uuid = player.getUniqueId();
				File playerHomeFolder = new File("plugins/QuickHome/Homes/" +uuid.toString());
				if(!playerHomeFolder.exists()) {
					playerHomeFolder.mkdir();
					player.sendMessage(messages.getString("home-nohomes"));
				}else {
					//Delete all the homes using special string *all
					if(args[0].equals("*all")) {
						// *all removes every file in the folder, whatever its extension.
						for(File file : playerHomeFolder.listFiles()){
							file.delete();
						}
						player.sendMessage(messages.getString("home-delete-all"));
						System.out.println("§a[Quick§8Home] - §fPlayer " + player.getName() + " Deleted all his homes");
						return true;
					}
					String toDelete = args[0];
					File[] files = playerHomeFolder.listFiles();
					//Checks if one of the player files in his "Homes" folder matches the home he asked to delete
					if(files.length == 0) {
						player.sendMessage(messages.getString("home-nohomes"));
						return true;
					}

					int deleted = 0;
					for(File file : files) {
						// Every ".home" occurrence is stripped before comparing, so the argument
						// base matches base.home. Each matching file is removed and counted, and
						// deleted stays 0 when none matched, which selects the not-found message.
						if(file.getName().replace(".home", "").equals(toDelete)) {
							file.delete();
							deleted++;
						}
					}
					if (deleted>0) {
						player.sendMessage(messages.getString("home-delete").replace("%s", toDelete));
						System.out.println("§a[Quick§8Home] - §fPlayer " + player.getName() + " deleted his home \"" + toDelete + "\"");
					} else player.sendMessage(messages.getString("home-delete-homenotfound"));
				}
			}else if(args.length == 0) {
				player.sendMessage(messages.getString("home-delete-specify"));
				// Only a missing argument returns false. More than one argument, or a console
				// sender, falls through to return true with no message.
				return false;
			}



		}
		return true;
	}

}
