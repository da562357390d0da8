/*
 * Offers every non-null player the server knows, online or offline, as a completion, without
 * looking at the typed arguments.
 */
package fr.jaltevio.quickhome.tabCompleters;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class PlayerHomeListCompleter implements org.bukkit.command.TabCompleter {

	public  PlayerHomeListCompleter() {
	}
	
	@Override
	public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
		List<String> players = new ArrayList<>();
			try {
				for(OfflinePlayer player : Bukkit.getOfflinePlayers()) {
					if(player == null) {
						continue;
					}
					players.add(player.getName());
				}
			}  catch(Exception e) {
					// Any exception is only printed, and the names gathered before it are still
					// returned.
					e.printStackTrace();
			}
			return players;
	}
}
