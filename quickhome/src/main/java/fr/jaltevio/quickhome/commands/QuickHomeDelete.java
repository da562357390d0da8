/*
 * Deletes one of the calling player's homes by name, or every file in their home folder when the
 * argument is *all, and reports the outcome with the shared messages. The folder is resolved as
 * plugins/QuickHome/Homes/<UUID> relative to the process working directory.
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

    //FONCTION UTILISE POUR LA SUPPRESSION DES HOMEs
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {
            FileConfiguration messages = QuickHomeCore.messages;
            Player player = (Player) sender;
            if (args.length == 1) {
                UUID uuid = player.getUniqueId();
                File playerHomeFolder = new File("plugins/QuickHome/Homes/" + uuid.toString());
                if (!playerHomeFolder.exists()) {
                    playerHomeFolder.mkdir();
                    player.sendMessage(messages.getString("home-nohomes"));
                    return true;
                }
                if (args[0].equals("*all")) {
                    // Deletes every entry whatever its extension, and the all-deleted message is
                    // sent whatever delete returns.
                    for (File file : playerHomeFolder.listFiles()) {
                        file.delete();
                    }
                    player.sendMessage(messages.getString("home-delete-all"));
                    System.out.println("\u00a7a[Quick\u00a78Home] - \u00a7fPlayer " + player.getName() + " Deleted all his homes");
                    return true;
                }
                String toDelete = args[0];
                File[] homes = playerHomeFolder.listFiles();
                if (homes.length == 0) {
                    player.sendMessage(messages.getString("home-nohomes"));
                    return true;
                }
                int deleted = 0;
                for (File file : homes) {
                    // A file matches when its name with every '.home' removed equals the argument
                    // exactly, case included; for example, 'base' matches base.home. The counter
                    // only decides which message is sent.
                    if (file.getName().replace(".home", "").equals(toDelete)) {
                        file.delete();
                        ++deleted;
                    }
                }
                if (deleted > 0) {
                    // The home name is inserted by plain replacement of %s rather than by
                    // String.format.
                    player.sendMessage(messages.getString("home-delete").replace("%s", toDelete));
                    System.out.println("\u00a7a[Quick\u00a78Home] - \u00a7fPlayer " + player.getName() + " deleted his home " + "\"" + toDelete + "\"");
                } else {
                    player.sendMessage(messages.getString("home-delete-homenotfound"));
                }

                return true;
            }
            // No argument returns false, so Bukkit also prints the usage; two or more arguments
            // fall through and return true without any message.
            if (args.length == 0) {
                player.sendMessage(messages.getString("home-delete-specify"));
                return false;
            }
            return true;
        }
        return true;
    }

}
