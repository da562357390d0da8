package fr.jaltevio.quickhome;

import fr.jaltevio.quickhome.commands.QuickHome;
import fr.jaltevio.quickhome.commands.QuickHomeDelete;
import fr.jaltevio.quickhome.commands.QuickHomeList;
import fr.jaltevio.quickhome.commands.QuickHomeListPlayer;
import fr.jaltevio.quickhome.commands.QuickHomeSet;
import fr.jaltevio.quickhome.commands.QuickHomeSetSpawn;
import fr.jaltevio.quickhome.commands.QuickHomeSpawn;
import fr.jaltevio.quickhome.commands.QuickPlayerHome;
import fr.jaltevio.quickhome.utilities.TabCompleter;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/*
 * 
 * Main class of the QuickHome plugin
 * 
 */
public class QuickHomeCore extends JavaPlugin implements Listener{
		
	//Config and messages files and objects
	public static File customConfigFile;
	private FileConfiguration customConfig;
	public static FileConfiguration messages;
	public static File fra_messages;
	public static File eng_messages;
	private static Plugin plugin;
		
	//Everything the plugin needs to do on enable goes here
	public void onEnable() {
		System.out.println("QuickHome 1.3.3 enabled. Hello there !");		
		//Checks if the QuickHome folder exists in the Plugins
		File mainFolder = new File("plugins/QuickHome");
		// The path is relative to the server's working directory, and mkdir creates only one
		// level, so this folder must exist before Homes is made below it.
		if(!mainFolder.exists()) {
			mainFolder.mkdir();
		}
		//Checks if the Home sub-folder exists in QuickHome folder
		File homeFolder = new File(mainFolder.getAbsolutePath() + "/Homes");
		if(!homeFolder.exists()) {
			homeFolder.mkdir();
		}
		
		
		//Creates the config file, if not present
		this.createCustomConfig();
			
		//Set the executors and Tabcompleters
		this.getCommand("qsethome").setExecutor(new QuickHomeSet());
		this.getCommand("qhome").setExecutor(new QuickHome());
		this.getCommand("qhome").setTabCompleter(new TabCompleter());
		this.getCommand("qdelhome").setExecutor(new QuickHomeDelete());
		this.getCommand("qdelhome").setTabCompleter(new TabCompleter());
		this.getCommand("qhomelist").setExecutor(new QuickHomeList());
		this.getCommand("qspawn").setExecutor(new QuickHomeSpawn());
		this.getCommand("qsetspawn").setExecutor(new QuickHomeSetSpawn());
		this.getCommand("qplayerhomelist").setExecutor(new QuickHomeListPlayer());
		this.getCommand("qplayerhome").setExecutor(new QuickPlayerHome());
		// Saves the chosen language into quickhome.yml; it is not reloaded here.
		this.getCommand("qmessageslang").setExecutor(new QuickHomeLangChange());
		this.getCommand("qmessageslang").setTabCompleter(new LangTabCompleter());
		plugin = this;
	}

	//Everything the plugin needs do on disable goes here
	public void onDisable() {
		System.out.println("QuickHome 1.3.3 disabled. See ya later !");
		plugin = this;
	}
	
	/*
	 * 
	 * Method used to create the default config and messages files
	 * and load the messages of the configured language
	 * 
	 */
	private void createCustomConfig() {
		// These files live in the plugin data folder, while homes use the relative
		// plugins/QuickHome path above.
		fra_messages = new File(getDataFolder(), "messages_fr.yml");
		eng_messages = new File(getDataFolder(), "messages_en.yml");
		customConfigFile = new File(getDataFolder(), "quickhome.yml");
		if (!customConfigFile.exists()) {
			// saveResource copies the bundled default only when the file is missing, so user edits
			// survive restarts.
			saveResource("quickhome.yml", false);
		}
		if (!fra_messages.exists()) {
			saveResource("messages_fr.yml", false);
		}
		if (!eng_messages.exists()) {
			saveResource("messages_en.yml", false);
		}
		// If loading fails, customConfig stays empty, messages-lang reads as null and the English
		// messages get loaded.
		customConfig = new YamlConfiguration();
		try {
			customConfig.load(customConfigFile);

		} catch (IOException | InvalidConfigurationException e) {
			e.printStackTrace();
		}
		// The language is read only here on enable, so a change saved by qmessageslang applies on
		// the next enable.
		String lang = customConfig.getString("messages-lang");
		// Any value other than fr_fr, or none, gives en_us, so messages is never left null for the
		// commands that call getString on it.
		if (!"fr_fr".equals(lang)) {
			lang = "en_us";
		}
		if (lang != null) {
			System.out.println("§2[Quick§8Home] - §f Set messages lang to " + lang);
			if (lang.equals("en_us")){
				messages = new YamlConfiguration();
				try {
					messages.load(eng_messages);
				} catch (IOException|InvalidConfigurationException e) {
					e.printStackTrace();
				}
			}
			if (lang.equals("fr_fr")){
				messages = new YamlConfiguration();
				try {
					messages.load(fra_messages);
				} catch (IOException|InvalidConfigurationException e) {
					e.printStackTrace();
				}
			}
		}


	}
	
	//Getters methods used to return plugin data
	public FileConfiguration getCustomConfig() {
		return customConfig;
	}
	public static FileConfiguration getLangConfig(){
		return messages;
	}

	public static Plugin getPlugin(){return plugin;}
	public static File getCustomConfigFile() {
		return customConfigFile;
	}
	

}
