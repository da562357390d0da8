/*
 * Supplies tab completion for /qsetspawn by returning a new one-item list holding "default",
 * whatever the sender, alias or typed arguments are.
 */
package fr.jaltevio.quickhome.tabCompleters;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class SetSpawnTabCompleter implements org.bukkit.command.TabCompleter {

	@Override
	public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
		// "default" is the only argument QuickHomeSetSpawn accepts.
		List<String> options = new ArrayList<String>();
		options.add("default");
		return options;
	}
}
