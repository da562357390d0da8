/*
 * Offers the two codes fr_fr and en_us as completions at every argument position, whatever has
 * been typed, in a new list on each call.
 */
package fr.jaltevio.quickhome.tabCompleters;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class LangTabCompleter implements org.bukkit.command.TabCompleter {

    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> langStrings = new ArrayList<String>();
        langStrings.add("fr_fr");
        langStrings.add("en_us");
        return langStrings;
    }
}
