/*
 * Completes the sending player's home names by listing the files in their own folder, keyed by
 * UUID under the plugin's Homes directory, and removing ".home" from each file name.
 */
package fr.jaltevio.quickhome.tabCompleters;

import fr.jaltevio.quickhome.QuickHomeCore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TabCompleter implements org.bukkit.command.TabCompleter {


	@Override
	public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
		
		List<String> homesStrings = new ArrayList<String>();
		
		if (sender instanceof Player) {
			Player PLAYER = (Player) sender;
			
			UUID PLAYER_UUID = PLAYER.getUniqueId();
			
			String HOME_FOLDER_PATH = File.separatorChar+"Homes"+File.separatorChar;
			
			// Builds the path as data folder, then Homes, then the UUID, so each player has a
			// separate folder.
			File PLAYER_HOME_FOLDER = new File(QuickHomeCore.getPlugin().getDataFolder().getAbsolutePath()+HOME_FOLDER_PATH+PLAYER_UUID.toString());
			
			// Check if the Player home folder exists
			if(!PLAYER_HOME_FOLDER.exists()) {
				// Create the Player home folder if it doesn't
				PLAYER_HOME_FOLDER.mkdir();
				// Returning null makes Bukkit fall back to its default completion of player names.
				return null;
			}
			for(File file : PLAYER_HOME_FOLDER.listFiles()) {
				// Every ".home" occurrence is removed, so "base.home" becomes "base".
				homesStrings.add(file.getName().replace(".home", ""));
			}
			return homesStrings;
		}
		// Senders that are not players, such as the console, get no suggestions.
		return homesStrings;
	}
}
