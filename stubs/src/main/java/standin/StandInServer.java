// Stand-in for the game server (see README.md): three worlds, players named on the console, and the
// plug-ins found in ./plugins, loaded by their plugin.yml. Each console line is a player's command, a
// tab request or a change to the world; what players are told is printed.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {
    /** The server that the static API answers from: the one made last. */
    public static StandInServer running;

    public final List<World> worlds = Arrays.asList(
            new World("world", World.Environment.NORMAL, 0, 64, 0),
            new World("world_nether", World.Environment.NETHER, 0, 70, 0),
            new World("world_the_end", World.Environment.THE_END, 100, 50, 0));
    /** Every player that has joined; all of them stay online. */
    public final Map<String, Player> players = new LinkedHashMap<>();
    public final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final PrintStream console;

    public StandInServer(PrintStream console) {
        this.console = console;
        new File("plugins").mkdirs();
        running = this;
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(System.out);
        for (File jar : new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"))) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandInServer.class.getClassLoader()));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                server.run(line);
            } catch (RuntimeException e) {
                System.out.println("Error: " + e);
            }
        }
        server.stop();
    }

    /** Loads and enables the plug-in whose plugin.yml the loader holds; its commands exist first. */
    @SuppressWarnings("unchecked")
    public void load(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
        if (declared != null) {
            declared.forEach((name, command) -> commands.put(name, new PluginCommand(name, String.valueOf(command.get("usage")))));
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).getDeclaredConstructor().newInstance();
        plugin.init((String) description.get("name"));
        plugins.add(plugin);
        plugin.onEnable();
    }

    public void stop() {
        plugins.forEach(JavaPlugin::onDisable);
        plugins.clear();
    }

    public void run(String line) {
        String[] words = line.trim().split(" +");
        switch (words[0]) {
            case "tab":
                complete(player(words[1]), line.substring(line.indexOf('/') + 1));
                break;
            case "tp":
                Player player = player(words[1]);
                World to = words.length > 5 ? world(words[5]) : player.getWorld();
                player.teleport(new Location(to, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]),
                        player.getLocation().getYaw(), player.getLocation().getPitch()));
                break;
            case "setblock":
                World world = words.length > 5 ? world(words[5]) : worlds.get(0);
                world.setType(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]), Material.valueOf(words[4].toUpperCase()));
                console.println("Set " + words[4] + " at " + words[1] + " " + words[2] + " " + words[3] + " in " + world.getName());
                break;
            case "op":
                player(words[1]).setOp(true);
                console.println(words[1] + " is an operator");
                break;
            default:
                if (words.length < 2 || !words[1].startsWith("/")) {
                    console.println("Type <player> /<command> [args], tab <player> /<command> [args], tp <player> <x> <y> <z> [world], "
                            + "setblock <x> <y> <z> <material> [world], op <player> or stop");
                    return;
                }
                dispatch(player(words[0]), Arrays.copyOfRange(words, 1, words.length));
        }
    }

    private void dispatch(Player player, String[] words) {
        String label = words[0].substring(1);
        // Looks up the label exactly as typed, whereas Bukkit's command map lowercases it first.
        PluginCommand command = commands.get(label);
        if (command == null) {
            player.sendMessage("Unknown command /" + label);
        } else if (!command.getExecutor().onCommand(player, command, label, Arrays.copyOfRange(words, 1, words.length))) {
            // When plugin.yml gives no usage, this sends the text null, but Bukkit's default usage
            // is a slash and the command name.
            player.sendMessage(command.getUsage().replace("<command>", label));
        }
    }

    /** A trailing space asks for the next argument, as an empty last argument. */
    private void complete(Player player, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = commands.get(words[0]);
        if (command == null) {
            player.sendMessage("Unknown command /" + words[0]);
            return;
        }
        // Only the tab completer is asked, whereas Bukkit also asks an executor that is a
        // TabCompleter before it falls back to player names.
        List<String> offered = command.getTabCompleter() == null ? null
                : command.getTabCompleter().onTabComplete(player, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        if (offered == null) {
            // Offers every joined player, but Bukkit offers only names that start with the last
            // argument, ignoring case.
            offered = new ArrayList<>(players.keySet());
        }
        console.println("Completions: " + String.join(", ", offered));
    }

    private Player player(String name) {
        return players.computeIfAbsent(name, joining -> {
            console.println(joining + " joined the game");
            return new Player(joining, worlds.get(0).getSpawnLocation(), console);
        });
    }

    private World world(String name) {
        for (World world : worlds) {
            if (world.getName().equals(name)) {
                return world;
            }
        }
        throw new IllegalArgumentException("No world " + name);
    }
}
