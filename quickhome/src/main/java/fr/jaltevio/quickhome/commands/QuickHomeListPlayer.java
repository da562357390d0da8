/*
 * Lists another player's homes by name. The argument is matched against the names of players the
 * server has on record, and the matching player's UUID selects their home folder. The reply uses
 * the playerhome-list-display message with %i replaced by the count, followed by the
 * comma-separated names.
 */
package fr.jaltevio.quickhome.commands;

import fr.jaltevio.quickhome.QuickHomeCore;

import java.io.File;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class QuickHomeListPlayer implements CommandExecutor {

    //FONCTION UTILISE POUR LISTER LES HOMES DUN AUTRE JOUEUR
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {
            FileConfiguration messages = QuickHomeCore.messages;
            Player player = (Player) sender;

            // Without an argument nothing is sent and true is returned, so no usage text appears.
            if (args.length > 0) {
                //Recherche du player par son nom
                String playerName = args[0];
                OfflinePlayer p = null;
                try {
                    OfflinePlayer[] op = Bukkit.getOfflinePlayers();
                    // The match is exact and case-sensitive, and the first player in the array
                    // with that name wins.
                    for (OfflinePlayer offlinePlayer : op) {
                        // A player with no known name does not match and is passed over.
                        if (playerName.equals(offlinePlayer.getName())) {
                            p = offlinePlayer;
                            break;
                        }
                    }
                } catch (Exception e) {
                    // Any exception raised during the lookup is treated as the player not being
                    // found.
                    System.out.println(e.getMessage());
                    player.sendMessage(messages.getString("playerhome-playernotfound"));
                    return true;
                }
                //Si le player est trouve, affichage de ses homes
                if (p != null) {
                    UUID pUUID = p.getUniqueId();
                    String HOME_FOLDER_PATH = File.separatorChar+"Homes"+File.separatorChar;
                    File PLAYER_HOME_FOLDER = new File(QuickHomeCore.getPlugin().getDataFolder().getAbsolutePath() + HOME_FOLDER_PATH+pUUID.toString());
                    if (!PLAYER_HOME_FOLDER.exists()) {
                        // The target's folder is created if missing, so looking up a player with
                        // no homes leaves an empty folder behind.
                        PLAYER_HOME_FOLDER.mkdir();
                        player.sendMessage(messages.getString("playerhome-nohomes"));
                        return true;
                    }
                    StringBuilder b = new StringBuilder();
                    File[] homes = PLAYER_HOME_FOLDER.listFiles();
                    for (File file : homes) {
                        b.append(file.getName().replace(".home", "")).append(", ");
                    }
                    String finalstring = "";
                    if (homes.length >= 1) {
                        finalstring = b.toString().substring(0, b.toString().length() - 2);
                    }
                    // Sent even with zero homes, in which case the list part is empty and only the
                    // message with 0 is shown.
                    player.sendMessage(messages.getString("playerhome-list-display").replace("%i", homes.length + "").replace("\"", "") + finalstring);
                    return true;
                } else {
                    player.sendMessage(messages.getString("playerhome-playernotfound"));
                    return true;
                }
            }
        }
        return true;
    }
}
