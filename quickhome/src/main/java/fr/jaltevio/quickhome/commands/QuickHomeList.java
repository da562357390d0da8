/*
 * Lists the names of the calling player's homes on one line, prefixed by the home-list-display
 * message with its %d replaced by the count and its double quotes removed.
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

public class QuickHomeList implements CommandExecutor {

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {
            FileConfiguration MESSAGES = QuickHomeCore.messages;
            Player PLAYER = (Player) sender;
            UUID PLAYER_UUID = PLAYER.getUniqueId();
            String HOME_FOLDER_PATH = File.separatorChar+"Homes"+File.separatorChar;
            File PLAYER_HOME_FOLDER = new File(QuickHomeCore.getPlugin().getDataFolder().getAbsolutePath() + HOME_FOLDER_PATH+PLAYER_UUID.toString());
            // A missing folder is created and reported as empty; the false return also makes
            // Bukkit print the usage.
            if (!PLAYER_HOME_FOLDER.exists()) {
                PLAYER_HOME_FOLDER.mkdir();
                PLAYER.sendMessage(MESSAGES.getString("home-nohomes"));
                return false;
            }
            StringBuilder b = new StringBuilder();
            File[] homes = PLAYER_HOME_FOLDER.listFiles();
            for (File file : homes) {
                b.append(file.getName().replace(".home", "")).append(", ");
            }
            String finalstring = "";
            if (homes.length >= 1) {
                // Drops the trailing ', ' added after the last name: files a.home and b.home build
                // 'a, b, ' and become 'a, b'. Names appear in the order listFiles returns, which
                // is not guaranteed to be sorted.
                finalstring = b.toString().substring(0, b.toString().length() - 2);
                PLAYER.sendMessage(MESSAGES.getString("home-list-display").replace("%d", homes.length + "").replace("\"", "") + finalstring);
                return true;
            } else if(homes.length == 0) {
                PLAYER.sendMessage(MESSAGES.getString("home-nohomes"));
            }
        }
        return true;
    }
}
