/*
 * Starts the plugin. It makes the data folder and its Homes subfolder, copies the default
 * quickhome.yml and the two message files out of the jar when they are absent, loads the settings
 * and the message file for the chosen language, and binds each command name to its executor and,
 * for some, a tab completer. The loaded messages, the settings file and the plugin instance sit in
 * static fields that the command classes read directly or through the static getters, so those
 * fields are set only once onEnable has run. The two static parsers turn the first line of a
 * stored file into coordinates: a home line holds a world UUID and three integers, and a spawn
 * line holds only the integers, all joined by underscores.
 */
package fr.jaltevio.quickhome;

import fr.jaltevio.quickhome.commands.QuickHome;
import fr.jaltevio.quickhome.commands.QuickHomeDelete;
import fr.jaltevio.quickhome.commands.QuickHomeLangChange;
import fr.jaltevio.quickhome.commands.QuickHomeList;
import fr.jaltevio.quickhome.commands.QuickHomeListPlayer;
import fr.jaltevio.quickhome.commands.QuickHomePlayer;
import fr.jaltevio.quickhome.commands.QuickHomeSet;
import fr.jaltevio.quickhome.commands.QuickHomeSetSpawn;
import fr.jaltevio.quickhome.commands.QuickHomeSpawn;
import fr.jaltevio.quickhome.tabCompleters.LangTabCompleter;
import fr.jaltevio.quickhome.tabCompleters.PlayerHomeListCompleter;
import fr.jaltevio.quickhome.tabCompleters.SetSpawnTabCompleter;
import fr.jaltevio.quickhome.tabCompleters.TabCompleter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class QuickHomeCore extends JavaPlugin implements Listener {

    /**
     * Shared with the language command, which saves the changed settings back to this file; it is
     * set in createCustomConfig.
     */
    public static File customConfigFile;
    private FileConfiguration customConfig;
    /**
     * Messages of the active language, read directly by every command class; it holds what was
     * loaded in onEnable, so a language saved later by the language command is only picked up when
     * createCustomConfig runs again.
     */
    public static FileConfiguration messages;
    /**
     * Assigned at the end of onEnable and handed out by getPlugin(), which the commands use to
     * find the data folder.
     */
    private static Plugin plugin;

    //FONCTION QUI S'EXECUTE AU DEMARRAGE DU SERVEUR
    @Override
    public void onEnable() {
        System.out.println("QuickHome 1.5 enabled. Hello there !");
        //Creation du dossier et sous-dossier principal du plugin si ils existent pas
        if (!this.getDataFolder().exists())
            this.getDataFolder().mkdir();
        // File.mkdir creates one level only, so the data folder must exist before this subfolder
        // is made; each player's homes go into a folder named by their UUID inside it.
        File homeFolder = new File(this.getDataFolder().getAbsolutePath() + "/Homes");
        if (!homeFolder.exists()) {
            homeFolder.mkdir();
        }
        // Declaration CustomConfig
        this.createCustomConfig();
        // Declaration des commandes et de leurs tab completers s'ils en ont un
        this.getCommand("qsethome").setExecutor(new QuickHomeSet());
        this.getCommand("qhome").setExecutor(new QuickHome());
        this.getCommand("qhome").setTabCompleter(new TabCompleter());
        this.getCommand("qdelhome").setExecutor(new QuickHomeDelete());
        this.getCommand("qdelhome").setTabCompleter(new TabCompleter());
        this.getCommand("qhomelist").setExecutor(new QuickHomeList());
        this.getCommand("qspawn").setExecutor(new QuickHomeSpawn());
        this.getCommand("qsetspawn").setExecutor(new QuickHomeSetSpawn());
        this.getCommand("qsetspawn").setTabCompleter(new SetSpawnTabCompleter());
        this.getCommand("qplayerhomelist").setExecutor(new QuickHomeListPlayer());
        this.getCommand("qplayerhomelist").setTabCompleter(new PlayerHomeListCompleter());
        this.getCommand("qplayerhome").setExecutor(new QuickHomePlayer());
        this.getCommand("qmessageslang").setExecutor(new QuickHomeLangChange());
        this.getCommand("qmessageslang").setTabCompleter(new LangTabCompleter());
        //Declaration du plugin en variable principale
        plugin = this;
    }

    //FONCTION QUI S'EXECUTE A L'ARRET DU SERVEUR
    @Override
    public void onDisable() {
        System.out.println("QuickHome 1.5 disabled. See ya later !");
        plugin = this;
    }

    /**
     * Méthode de création du fichier de config personnalisé
     * Ajout des messages en conséquence
     */
    private void createCustomConfig() {
        File fra_messages = new File(getDataFolder(), "messages_fr.yml");
        File eng_messages = new File(getDataFolder(), "messages_en.yml");


        // saveResource with false never overwrites, and each copy is also guarded by exists(), so
        // edits to these files survive restarts.
        customConfigFile = new File(getDataFolder(), "quickhome.yml");
        if (!customConfigFile.exists()) {
            saveResource("quickhome.yml", false);
        }
        if (!fra_messages.exists()) {
            saveResource("messages_fr.yml", false);
        }
        if (!eng_messages.exists()) {
            saveResource("messages_en.yml", false);
        }
        customConfig = new YamlConfiguration();
        try {
            // If loading fails, the stack trace is printed and customConfig stays empty, so
            // messages-lang reads as null below and the English messages are loaded.
            customConfig.load(customConfigFile);
        } catch (IOException | InvalidConfigurationException e) {
            e.printStackTrace();
        }

        // Only "fr_fr" loads the French message file. "en_us", any other value, or no value loads
        // the English one, so messages is never left null.
        String lang = this.customConfig.getString("messages-lang");
        if (!"fr_fr".equals(lang))
            lang = "en_us";
        if (lang != null) {
            System.out.println(ChatColor.GREEN + "[Quick" + ChatColor.DARK_GRAY + "Home] - " + ChatColor.WHITE + "Set messages language to " + lang);

            if (lang.equals("en_us")) {
                messages = new YamlConfiguration();
                try {
                    messages.load(eng_messages);
                } catch (IOException | InvalidConfigurationException e) {
                    e.printStackTrace();
                }
            }
            if (lang.equals("fr_fr")) {
                messages = new YamlConfiguration();
                try {
                    messages.load(fra_messages);
                } catch (IOException | InvalidConfigurationException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    //Methodes pour faciliter la manipulation des classes ans une structure d'objet
    public static Home getHomeFromFile(File file) throws IOException {
        // The file's first line is split on underscores as worldUUID_x_y_z; for example, a world
        // UUID followed by _10_64_-5 gives coordinates {10, 64, -5}. The home's name is the file
        // name with every '.home' removed. An empty file makes get(0) throw
        // IndexOutOfBoundsException and a non-number throws NumberFormatException; neither is an
        // IOException.
        List<String> ls = Files.readAllLines(file.toPath(), Charset.defaultCharset());
        String home_String = ls.get(0);
        String[] args = home_String.split("_");
        String name = file.getName().replace(".home", "");
        UUID worldUUID = UUID.fromString(args[0]);
        int[] coos = new int[3];
        coos[0] = Integer.parseInt(args[1]);
        coos[1] = Integer.parseInt(args[2]);
        coos[2] = Integer.parseInt(args[3]);
        return new Home(name, worldUUID, coos);
    }

    public static int[] getSpawnCoordinates(File file) throws IOException {
        // Same layout without the world part: a first line of 0_70_0 gives {0, 70, 0}, and the
        // same exceptions apply to an empty or malformed file.
        List<String> ls = Files.readAllLines(file.toPath(), Charset.defaultCharset());
        String home_String = ls.get(0);
        String[] args = home_String.split("_");
        int[] coos = new int[3];
        coos[0] = Integer.parseInt(args[0]);
        coos[1] = Integer.parseInt(args[1]);
        coos[2] = Integer.parseInt(args[2]);
        return coos;
    }

    //Getteurs
    public FileConfiguration getCustomConfig() {
        return customConfig;
    }

    public static FileConfiguration getLangConfig() {
        return messages;
    }

    public static Plugin getPlugin() {
        return plugin;
    }

    public static File getCustomConfigFile() {
        return customConfigFile;
    }
}
