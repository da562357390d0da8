package fr.jaltevio.quickhome.commands;

import fr.jaltevio.quickhome.QuickHomeCore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 *  This class represents the comportement of the command that saves the spawn
 *
 */
public class QuickHomeSetSpawn implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String s, String[] args) {

        if(sender instanceof Player) {

            FileConfiguration messages = QuickHomeCore.messages;
            Player player = (Player) sender;

            // Non-op senders get no message, and true is returned, so no usage is printed.
            if(player.isOp()) {
                // Verify if the saved spawn file is going to be located in the right dimension
                if(player.getWorld().getEnvironment().equals(World.Environment.NETHER) || player.getWorld().getEnvironment().equals(World.Environment.THE_END)
                        || (!player.getWorld().equals(Bukkit.getWorlds().get(0)) && !(args.length > 0 && args[0].equals("default")))){
                    // The spawn file stores no world, and the spawn command always teleports into
                    // the first loaded world. A position taken in the nether or end would not
                    // match that world, nor would one taken in another world unless "default" is
                    // given.
                    player.sendMessage(messages.getString("home-spawn-wrongdimension"));
                    return true;
                }

                File file, pluginFolder;

                // X and Z are those of the block the player stands in, which the spawn command
                // centres the player on.
                int[] coo = new int[3];
                coo[0] = player.getLocation().getBlockX();
                coo[1] = (int)player.getLocation().getY();
                coo[2] = player.getLocation().getBlockZ();

                // The "default" argument uses the spawn of the default world
                if(args.length > 0 && args[0].equals("default")) {
                    Location defWorldSpawn = Bukkit.getWorlds().get(0).getSpawnLocation();
                    coo[0] = (int)defWorldSpawn.getX();
                    // The cast applies before the +1, so a spawn at Y 64.0 is saved as 65, one
                    // block above.
                    coo[1] = (int) defWorldSpawn.getY()+1;
                    coo[2] = (int)defWorldSpawn.getZ();
                }

                // Create plugin folder if doesn't exists
                pluginFolder = new File("plugins/QuickHome");
                if (!pluginFolder.exists())
                    pluginFolder.mkdir();

                // Save spawn coordinates
                String spawn = coo[0] + "_" + coo[1] + "_" + coo[2];
                // The line format is "x_y_z" with no world UUID, unlike home files. Any previous
                // spawn file is overwritten.
                PrintWriter out = null;
                try {
                    file = new File(pluginFolder + "/" + "spawn" + ".spawn");
                    out = new PrintWriter(file);
                } catch (FileNotFoundException e1) {
                    System.out.println(ChatColor.GREEN + "[Quick" + ChatColor.DARK_GRAY + "Home] - " + ChatColor.RED + "An error occured when atempting to save the spawn file : " + e1.getMessage());
                    player.sendMessage(ChatColor.GREEN + "[Quick" + ChatColor.DARK_GRAY + "Home] - " + ChatColor.RED + "An error occured when atempting to save the spawn file : " + e1.getMessage());
                    return true;
                }
                out.println(spawn);
                out.close();

                player.sendMessage(messages.getString("home-setspawn"));
                System.out.println(ChatColor.GREEN + "[Quick" + ChatColor.DARK_GRAY + "Home] - " + ChatColor.WHITE + "Player " + player.getName() + " set the spawn");
            }
        }
        return true;
    }
}
