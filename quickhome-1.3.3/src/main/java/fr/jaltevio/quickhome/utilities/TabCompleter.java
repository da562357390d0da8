/*
 * Suggests home names for a player's command by listing that player's folder under
 * plugins/QuickHome/Homes, skipping names containing ".json" and removing ".home". A sender that
 * is not a player gets an empty list.
 */
package fr.jaltevio.quickhome.utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Tab completion with the names of the player's homes
 */
public class TabCompleter implements org.bukkit.command.TabCompleter {
	public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
		List<String> homesStrings = new ArrayList<>();
		if (sender instanceof Player) {
			Player player = (Player) sender;
			UUID uuid = player.getUniqueId();
			File playerHomeFolder = new File("plugins/QuickHome/Homes/" + uuid.toString());
			if (!playerHomeFolder.exists()) {
				playerHomeFolder.mkdir();
				// When the folder is missing, it is created and null is returned instead of a
				// list.
				return null;
			}
			File[] homes = playerHomeFolder.listFiles();
			for (File file : homes) {
				if (file.getName().contains(".json")) { //skip
				} else {
					// For example, a file named "base.home" is offered as "base".
					homesStrings.add(file.getName().replace(".home", ""));
				}
			}
			return homesStrings;
		}
		return homesStrings;
	}
}
