/*
 * Lets a player choose the message language: an argument of exactly en_us or fr_fr is stored as
 * messages-lang and saved to the config file. Any other or missing argument returns false, so
 * Bukkit shows the usage.
 */
package fr.jaltevio.quickhome;

import java.io.IOException;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class QuickHomeLangChange implements CommandExecutor {

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (sender instanceof Player) {

			FileConfiguration messages = QuickHomeCore.getLangConfig();
			Player player = (Player) sender;
			String language = null;
			if(args.length > 0 && (args[0].equals("en_us")||args[0].equals("fr_fr"))) {
				language = args[0];
				QuickHomeCore.getPlugin(QuickHomeCore.class).getCustomConfig().set("messages-lang", language);
				try{
					// If saving fails, the stack trace is printed, no confirmation is sent, the
					// in-memory value stays changed and the command still returns true.
					QuickHomeCore.getPlugin(QuickHomeCore.class).getCustomConfig().save(QuickHomeCore.getCustomConfigFile());
					// The confirmation comes from the messages already loaded, so it is in the old
					// language.
					player.sendMessage(messages.getString("home-lang-changed"));
				}catch(IOException e){
					e.printStackTrace();
				}
			}else return false;
		}
		// Non-player senders get no reply.
		return true;
	}

}
