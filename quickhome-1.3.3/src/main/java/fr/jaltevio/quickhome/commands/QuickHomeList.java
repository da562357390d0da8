package fr.jaltevio.quickhome.commands;

import fr.jaltevio.quickhome.QuickHomeCore;

import java.io.File;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/*
 * 
 * Lists all the homes of the player
 * 
 */
public class QuickHomeList implements CommandExecutor {

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if(sender instanceof Player) {
			
			FileConfiguration messages = QuickHomeCore.getLangConfig();
			Player player = (Player) sender;
			UUID uuid = player.getUniqueId();
			File playerHomeFolder = new File("plugins/QuickHome/Homes/" +uuid.toString());
			//If the player's home folder doesn't exists, send him an error message
			if(!playerHomeFolder.exists()) {
				playerHomeFolder.mkdir();
				player.sendMessage(messages.getString("home-nohomes"));
				return false;
			}
			else {
				String finalstring = "";
				StringBuilder builder = new StringBuilder();
				File[] homes = playerHomeFolder.listFiles();
				int count = 0;
				for(File file : homes) {
					// Files whose name contains .json are left out of the list and of the count.
					if (!file.getName().contains(".json")) {
						builder.append(file.getName().replace(".home", "") + ", ");
						count++;
					}
				}
				//Removes the trailing ", "
				if(homes.length>=1 && builder.length()>=2) {
					// For "a, b, " this gives "a, b".
					finalstring = builder.toString().substring(0, builder.toString().length() - 2);
				}
				// %i counts the homes listed above; quotes in the message text are stripped.
				player.sendMessage(messages.getString("home-list-display").replace("%i", count  + "").replace("\"", "") + 
									finalstring);
			}

		}
		return true;
	}

}
