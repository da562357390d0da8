package fr.jaltevio.quickhome.commands;

import fr.jaltevio.quickhome.QuickHomeCore;

import java.io.IOException;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 * /qmessageslang en_us|fr_fr writes messages-lang into quickhome.yml.
 */
public class QuickHomeLangChange implements CommandExecutor{




    /*
    Cette classe est utilisee pour permettre aux joueurs de changer la langue des messages directement
    dans le config
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        if (sender instanceof Player){
            FileConfiguration messages = QuickHomeCore.messages;
            Player player = (Player) sender;

            String language = null;

            //Verification de l'argument en_us ou fr_fr (pour verifier que la langue est prise en charge)
            if(args.length > 0 && (args[0].equals("en_us") || args[0].equals("fr_fr"))){
                language = args[0];
            } else {
                return false;
            }
            //On recupere le plugin et on enregistre le changement de parametre dans la customconfig
            QuickHomeCore main = QuickHomeCore.getPlugin(QuickHomeCore.class);
            // The loaded messages are not reloaded here. The new language only applies the next
            // time createCustomConfig runs, so the confirmation still uses the current language.
            main.getCustomConfig().set("messages-lang", language);
            //Enregistrement dans le fichier de config
            try {
                main.getCustomConfig().save(QuickHomeCore.customConfigFile);
                player.sendMessage(messages.getString("home-lang-changed"));

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return true;
    }
}
