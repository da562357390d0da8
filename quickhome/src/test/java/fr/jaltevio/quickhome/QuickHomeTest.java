/*
 * Drives the plug-in end to end: each test types console lines into a StandInServer, gathers
 * everything it prints in one byte buffer, and checks both the printed lines and the files left
 * under plugins/QuickHome. Before each test the plugins folder is wiped and a new server is
 * started, so each test begins with the default settings, no homes and freshly written message
 * files. restart and restartWith stop the server and start another over the same folder, which is
 * how the tests check that settings and edited files carry over to the next start. Nested classes
 * group the tests by command, and tabCompletion checks what each completer offers.
 */
package fr.jaltevio.quickhome;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/**
 * Each job typed as console lines into the stand-in server, which loads the plug-in by its
 * plugin.yml. Runs in target/test-server (surefire's working directory), where plugins/ is
 * emptied before each test.
 */
class QuickHomeTest {

    /**
     * Shared sink for all console and player output: the PrintStreams handed to the server and to
     * any added player write into it, and type() resets it so each call sees only its own lines.
     */
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private StandInServer server;

    @BeforeEach
    void start() throws Exception {
        File plugins = new File("plugins");
        if (plugins.exists()) {
            // Files.walk yields a directory before its contents, so the reverse order deletes
            // children first; File.delete cannot remove a directory that still holds files.
            // Try-with-resources closes the walk's stream.
            try (Stream<java.nio.file.Path> paths = Files.walk(plugins.toPath())) {
                paths.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
            }
        }
        startServer();
    }

    private void startServer() throws Exception {
        console.reset();
        // A real start loads the plug-in's classes afresh, with no messages left from a run before.
        QuickHomeCore.messages = null;
        // Autoflush is on so each printed line reaches the buffer at once, and UTF-8 matches the
        // decoding done in type().
        server = new StandInServer(new PrintStream(console, true, "UTF-8"));
        // The plug-in is loaded through the same class loader as this test, so the static
        // QuickHomeCore.messages cleared above is the same field the plug-in fills on start.
        server.load(getClass().getClassLoader());
    }

    private void restart() throws Exception {
        // Unlike start(), nothing is deleted here, so homes, settings and edited message files
        // written before the restart are what the new server starts with.
        server.stop();
        startServer();
    }

    private void restartWith(String settings) throws Exception {
        // The file is replaced as a whole, so the text must repeat every setting a test depends
        // on, which is why callers pass home-limit: 5 and messages-lang along with the setting
        // under test.
        write("plugins/QuickHome/quickhome.yml", settings);
        restart();
    }

    /** Types the lines and returns what the console printed for them. */
    private String type(String... lines) {
        // Output from earlier lines, including join lines, is dropped, so the returned text covers
        // only these lines.
        console.reset();
        for (String line : lines) {
            // In these tests a line is either a console command such as tp, op or setblock, or a
            // player name followed by the slash command that player types.
            server.run(line);
        }
        return new String(console.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String told(String player, String text) {
        // Builds the line expected when the plug-in messages a player: the name in brackets, then
        // the message prefix, then the text; told("bob", "x") is "[bob] " followed by the prefix
        // and "x".
        return "[" + player + "] \u00a7a[Quick\u00a78Home] - " + text;
    }

    private Player player(String name) {
        return server.players.get(name);
    }

    private File homes(String player) {
        // Mirrors the plug-in's layout of one folder per player, named by the player's UUID, under
        // plugins/QuickHome/Homes.
        return new File("plugins/QuickHome/Homes/" + player(player).getUniqueId());
    }

    private File home(String player, String home) {
        // Each home is one file named after the home plus ".home", the suffix QuickHomeList strips
        // when listing.
        return new File(homes(player), home + ".home");
    }

    private String worldUUID() {
        // Index 0 holds the overworld, and home files begin with its UID followed by the
        // coordinates.
        return server.worlds.get(0).getUID().toString();
    }

    private static String read(String path) throws IOException {
        // Trimming drops any trailing line break, so expected values are written without one.
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8).trim();
    }

    private static void write(String path, String text) throws IOException {
        Files.write(new File(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private void assertAt(String player, double x, double y, double z) {
        Location at = player(player).getLocation();
        // Comparing lists reports all three coordinates in one failure message; equality is exact,
        // which holds for the values used here such as -10.5 and 0.5 because they are exact in
        // binary.
        assertEquals(Arrays.asList(x, y, z), Arrays.asList(at.getX(), at.getY(), at.getZ()));
    }

    /** A player the server knows but whose name it has not kept, listed before the others. */
    private void aPlayerWithoutAName() {
        // The nameless player writes to the same buffer, and since Bukkit.getOfflinePlayers
        // returns every value of server.players, any search by name in /qplayerhomelist or
        // /qplayerhome meets this entry and has to pass over it.
        server.players.put("", new Player(null, server.worlds.get(0).getSpawnLocation(), new PrintStream(console, true)));
    }

    /** The end is unloaded and another world takes its place. */
    private void unloadTheEnd() {
        // Bukkit.getWorld finds worlds by scanning server.worlds for a matching UID, and the tests
        // expect the new world's UID to differ, so a home saved in the old end no longer resolves
        // to a loaded world.
        server.worlds.set(2, new World("another_end", World.Environment.THE_END, 0, 50, 0));
    }

    private List<String> completions(String line) {
        // Takes everything after the first "Completions: " marker; if the output has none, index 1
        // throws and the test errors. The names are sorted so the order a completer returns does
        // not matter.
        String shown = type(line).split("Completions: ", 2)[1].trim();
        return Arrays.stream(shown.split(", ")).sorted().collect(Collectors.toList());
    }

    @Nested
    class Enable {
        @Test
        void createsItsFilesLoadsTheMessagesAndRegistersTheCommands() {
            assertTrue(new File("plugins/QuickHome/Homes").isDirectory());
            for (String file : new String[] {"quickhome.yml", "messages_en.yml", "messages_fr.yml"}) {
                assertTrue(new File("plugins/QuickHome", file).isFile(), file);
            }
            // Nine commands come from the descriptor and each must have an executor; only the five
            // named below are checked for a tab completer.
            assertEquals(9, server.commands.size());
            server.commands.values().forEach(command -> assertTrue(command.getExecutor() != null, command.getName()));
            for (String name : new String[] {"qhome", "qdelhome", "qsetspawn", "qplayerhomelist", "qmessageslang"}) {
                assertTrue(server.commands.get(name).getTabCompleter() != null, name);
            }
            // With no homes yet, /qhomelist takes the branch that creates the missing player
            // folder and answers with the no-homes message.
            assertTrue(type("alice /qhomelist").contains(told("alice", "\u00a7cYou have no homes.")));
        }

        @Test
        void keepsAFileTheOwnerEdited() throws Exception {
            write("plugins/QuickHome/messages_en.yml", "home-nohomes: Edited by the owner\n");
            restart();
            assertEquals("home-nohomes: Edited by the owner", read("plugins/QuickHome/messages_en.yml"));
            // QuickHomeList sends the message text as stored, so with no prefix in the edited
            // value none appears, and the file itself was not rewritten on start.
            assertTrue(type("alice /qhomelist").contains("[alice] Edited by the owner"));
        }
    }

    @Nested
    class SetHome {
        @Test
        void savesTheWorldAndBlockCoordinatesUnderTheNameOrHome() throws Exception {
            // The player moves between saves, so each home records where the player stood at that
            // moment; the nameless second /qsethome saves under "home".
            String out = type("tp alice -10.3 70 5.7", "alice /qsethome base", "tp alice 3 64 8", "alice /qsethome");
            assertTrue(out.contains(told("alice", "\u00a7fHome base saved.")));
            assertTrue(out.contains(told("alice", "\u00a7fHome home saved.")));
            // For -10.3 70 5.7 the file holds the world UID, then -10, 70 and 5, joined by
            // underscores.
            assertEquals(worldUUID() + "_-10_70_5", read(home("alice", "base").getPath()));
            assertEquals(worldUUID() + "_3_64_8", read(home("alice", "home").getPath()));
        }

        @Test
        void refusesTheReservedNameAndPathSeparators() {
            String out = type("alice /qsethome *all", "alice /qsethome ../x");
            // Splitting with limit -1 keeps a trailing empty piece, so the piece count minus one
            // is exactly the number of refusals, here 2.
            assertEquals(2, out.split("This home name cannot be used.", -1).length - 1);
            // "../x" would resolve out of alice's folder into Homes itself, so no x.home there
            // shows the name was refused before any write.
            assertFalse(new File("plugins/QuickHome/Homes/x.home").exists());
        }

        @Test
        void moreThanOneArgumentGivesTheUsage() {
            String out = type("alice /qsethome a b");
            assertTrue(out.contains(told("alice", "\u00a7cToo many arguments: a home name is one word.")));
            assertTrue(out.contains("[alice] /qsethome [home]"));
            // No folder at all shows the command stopped before touching the disk.
            assertFalse(homes("alice").exists());
        }

        @Test
        void theHomeLimitIsKept() {
            // Six saves against the limit of 5: the sixth is refused and five files remain.
            String out = type("alice /qsethome h1", "alice /qsethome h2", "alice /qsethome h3", "alice /qsethome h4", "alice /qsethome h5",
                    "alice /qsethome h6");
            assertTrue(out.contains(told("alice", "\u00a7cYou have reached the home limit (5)")));
            assertEquals(5, homes("alice").listFiles().length);
        }
    }

    @Nested
    class TeleportHome {
        @Test
        void teleportsToTheBlockCentreKeepingTheFacing() {
            type("tp alice -10.3 70 5.7", "alice /qsethome base", "tp alice 3 64 8", "alice /qsethome");
            // The facing of yaw 90 and pitch 10 is set away from the home, so the later check
            // shows the teleport keeps the player's current facing.
            player("alice").teleport(new Location(server.worlds.get(0), 100, 64, 100, 90, 10));
            String out = type("alice /qhome base");
            assertTrue(out.contains(told("alice", "\u00a7fTeleported to your home base.")));
            // The home stored as -10 70 5 is reached at -10.5 and 5.5 on x and z, with y left at
            // 70.
            assertAt("alice", -10.5, 70, 5.5);
            assertEquals(Arrays.asList(90f, 10f), Arrays.asList(player("alice").getLocation().getYaw(), player("alice").getLocation().getPitch()));
            type("alice /qhome");
            assertAt("alice", 3.5, 64, 8.5);
        }

        @Test
        void aSolidBlockAtHeadHeightStopsTheTeleport() {
            // Stone at 3 65 8 fills the block above the home's feet at 3 64 8, so the teleport is
            // refused and alice stays at 20 64 20.
            String out = type("tp alice 3 64 8", "alice /qsethome", "tp alice 20 64 20", "setblock 3 65 8 stone", "alice /qhome");
            assertTrue(out.contains(told("alice", "\u00a7cThe destination is obstructed by STONE at 3 65 8.")));
            assertAt("alice", 20, 64, 20);
        }

        @Test
        void theOverrideTeleportsAnyway() throws Exception {
            // With tp-override-whenobstructed true, the obstruction is still reported and the
            // teleport then goes ahead.
            restartWith("messages-lang: en_us\nhome-limit: 5\ntp-override-whenobstructed: true\n");
            String out = type("tp alice 3 64 8", "alice /qsethome", "tp alice 20 64 20", "setblock 3 65 8 stone", "alice /qhome");
            assertTrue(out.contains("obstructed by STONE"));
            assertTrue(out.contains(told("alice", "\u00a7fTeleported to your home home.")));
            assertAt("alice", 3.5, 64, 8.5);
        }

        @Test
        void anUnknownHomeNeedsANameFromTheList() {
            String out = type("alice /qsethome base", "alice /qhome nope");
            assertTrue(out.contains(told("alice", "\u00a7cName one of your homes (see /qhomelist).")));
        }

        @Test
        void aNameCannotReachAnotherPlayersFolder() {
            type("tp bob 30 64 30", "bob /qsethome base", "alice /qsethome mine");
            // The name climbs out of alice's folder into bob's; it must count as an unknown home,
            // and alice stays at 0 64 0, where she started.
            String out = type("alice /qhome ../" + player("bob").getUniqueId() + "/base");
            assertTrue(out.contains(told("alice", "\u00a7cName one of your homes (see /qhomelist).")));
            assertAt("alice", 0, 64, 0);
        }

        @Test
        void noHomes() {
            assertTrue(type("alice /qhome base").contains(told("alice", "\u00a7cYou have no homes.")));
        }

        @Test
        void aHomeWhoseWorldIsNotLoaded() {
            // The home is saved in the end, then alice goes back to the overworld, so her staying
            // at 9 64 9 shows no teleport took place.
            type("tp alice 5 50 5 world_the_end", "alice /qsethome end", "tp alice 9 64 9 world");
            unloadTheEnd();
            assertTrue(type("alice /qhome end").contains(told("alice", "\u00a7cThe world of the home end is not loaded.")));
            assertAt("alice", 9, 64, 9);
        }
    }

    @Nested
    class DeleteHome {
        @Test
        void deletesOneHomeOrAll() {
            String out = type("alice /qsethome a", "alice /qsethome b", "alice /qdelhome a");
            assertTrue(out.contains(told("alice", "\u00a7fHome a deleted.")));
            assertFalse(home("alice", "a").exists());
            assertTrue(home("alice", "b").exists());
            // *all removes every home file but keeps the folder, so listFiles returns an empty
            // array rather than null.
            out = type("alice /qsethome c", "alice /qdelhome *all");
            assertTrue(out.contains(told("alice", "\u00a7fAll your homes are deleted.")));
            assertEquals(0, homes("alice").listFiles().length);
        }

        @Test
        void anUnknownHome() {
            String out = type("alice /qsethome a", "alice /qdelhome b");
            assertTrue(out.contains(told("alice", "\u00a7cYou have no home of that name.")));
            assertTrue(home("alice", "a").exists());
        }

        @Test
        void noArgumentGivesTheUsage() {
            String out = type("alice /qdelhome");
            assertTrue(out.contains(told("alice", "\u00a7cName the home to delete, or *all.")));
            assertTrue(out.contains("[alice] /qdelhome <home|*all>"));
        }
    }

    @Nested
    class ListHomes {
        @Test
        void showsTheCountAndTheNames() {
            String out = type("alice /qsethome a", "alice /qsethome b", "alice /qhomelist");
            // Both orders are accepted because File.listFiles gives no guarantee on the order of
            // the names.
            assertTrue(out.contains(told("alice", "\u00a7fYou have 2 home(s): a, b"))
                    || out.contains(told("alice", "\u00a7fYou have 2 home(s): b, a")), out);
        }

        @Test
        void noHomes() {
            // Creating and deleting a home leaves an empty folder, so this reaches the zero-homes
            // branch of QuickHomeList rather than the missing-folder one.
            type("alice /qsethome a", "alice /qdelhome a");
            assertTrue(type("alice /qhomelist").contains(told("alice", "\u00a7cYou have no homes.")));
        }
    }

    @Nested
    class SetSpawn {
        @Test
        void anOpSavesWhereTheyStandOrAboveTheDefaultSpawn() throws Exception {
            // For -20.5 70 -30.2 the saved spawn is -21_70_-31, the blocks holding those
            // coordinates; "default" later saves one block above the world spawn at 0 64 0.
            String out = type("op alice", "tp alice -20.5 70 -30.2", "alice /qsetspawn");
            assertTrue(out.contains(told("alice", "\u00a7fSpawn saved.")));
            assertEquals("-21_70_-31", read("plugins/QuickHome/spawn.spawn"));
            type("alice /qsetspawn default");
            assertEquals("0_65_0", read("plugins/QuickHome/spawn.spawn"));
        }

        @Test
        void aPlayerWhoIsNotAnOpGetsNothing() {
            // The only output is alice's join line, so for a non-op the command prints neither a
            // message nor its usage.
            assertEquals("alice joined the game", type("alice /qsetspawn").trim());
            assertFalse(new File("plugins/QuickHome/spawn.spawn").exists());
        }

        @Test
        void theNetherIsRefused() {
            // Standing in world_nether, the save is refused and no spawn file is written.
            String out = type("op alice", "tp alice 1 70 1 world_nether", "alice /qsetspawn");
            assertTrue(out.contains(told("alice", "\u00a7cThe spawn can only be set in the overworld.")));
            assertFalse(new File("plugins/QuickHome/spawn.spawn").exists());
        }
    }

    @Nested
    class Spawn {
        @Test
        void teleportsToTheSavedSpawnOrTheDefaultOne() {
            String out = type("tp alice 5 80 5", "alice /qspawn");
            assertTrue(out.contains(told("alice", "\u00a7fTeleported to the world spawn.")));
            // With no saved spawn the world spawn at block 0 64 0 is used and entered at its
            // centre, 0.5 and 0.5.
            assertAt("alice", 0.5, 64, 0.5);
            out = type("op alice", "tp alice -20.5 70 -30.2", "alice /qsetspawn", "bob /qspawn");
            assertTrue(out.contains(told("bob", "\u00a7fTeleported to the spawn.")));
            // The saved block -21 70 -31 is entered at its centre, -20.5 and -30.5.
            assertAt("bob", -20.5, 70, -30.5);
        }

        @Test
        void aSpawnInANegativeBlockIsCentredOnIt() {
            // A world spawn at -6 64 -6 is entered at -5.5; then a spawn set from -0.4 lies in
            // block -1, whose centre is -0.5.
            server.worlds.set(0, new World("world", World.Environment.NORMAL, -6, 64, -6));
            type("tp alice 5 64 5", "alice /qspawn");
            assertAt("alice", -5.5, 64, -5.5);
            type("op alice", "tp alice -0.4 64 -0.4", "alice /qsetspawn", "bob /qspawn");
            assertAt("bob", -0.5, 64, -0.5);
        }

        @Test
        void obstructed() {
            // Dirt at 0 65 0 sits above the feet at the default spawn, which stops /qspawn.
            String out = type("tp alice 5 80 5", "setblock 0 65 0 dirt", "alice /qspawn");
            assertTrue(out.contains(told("alice", "\u00a7cThe spawn is obstructed by DIRT at 0 65 0.")));
            assertAt("alice", 5, 80, 5);
        }
    }

    @Nested
    class PlayerHomeList {
        @Test
        void showsAnotherPlayersHomes() {
            String out = type("alice /qsethome a", "bob /qplayerhomelist alice");
            assertTrue(out.contains(told("bob", "\u00a7fThis player has 1 home(s): a")));
        }

        @Test
        void anUnknownPlayer() {
            assertTrue(type("bob /qplayerhomelist nobody").contains(told("bob", "\u00a7cNo player has that name.")));
        }

        @Test
        void aKnownPlayerWithoutANameIsPassedOver() {
            // With the nameless entry present, finding alice by name must still succeed.
            aPlayerWithoutAName();
            String out = type("alice /qsethome a", "bob /qplayerhomelist alice");
            assertTrue(out.contains(told("bob", "\u00a7fThis player has 1 home(s): a")));
        }

        @Test
        void aPlayerWithoutHomes() {
            // carol's /qspawn makes her a known player who still has no homes.
            String out = type("carol /qspawn", "bob /qplayerhomelist carol");
            assertTrue(out.contains(told("bob", "\u00a7cThis player has no homes.")));
        }
    }

    @Nested
    class PlayerHome {
        @Test
        void teleportsToAnotherPlayersHome() {
            String out = type("tp alice -7 64 12", "alice /qsethome base", "bob /qplayerhome alice base");
            assertTrue(out.contains(told("bob", "\u00a7fTeleported to your home base.")));
            assertAt("bob", -7.5, 64, 12.5);
        }

        @Test
        void anUnknownPlayer() {
            assertTrue(type("bob /qplayerhome nobody base").contains(told("bob", "\u00a7cNo player has that name.")));
        }

        @Test
        void aKnownPlayerWithoutANameIsPassedOver() {
            aPlayerWithoutAName();
            type("tp alice -7 64 12", "alice /qsethome base", "bob /qplayerhome alice base");
            assertAt("bob", -7.5, 64, 12.5);
        }

        @Test
        void aHomeWhoseWorldIsNotLoaded() {
            type("tp alice 5 50 5 world_the_end", "alice /qsethome end", "tp bob 9 64 9");
            unloadTheEnd();
            assertTrue(type("bob /qplayerhome alice end").contains(told("bob", "\u00a7cThe world of the home end is not loaded.")));
            assertAt("bob", 9, 64, 9);
        }

        @Test
        void aWrongArgumentCountGivesTheUsage() {
            // Two arguments are needed, so a single one is answered with the usage line.
            assertTrue(type("alice /qsethome base", "bob /qplayerhome alice").contains("[bob] /qplayerhome <player> <home>"));
        }

        @Test
        void anUnknownHomeGivesTheUsage() {
            String out = type("alice /qsethome base", "tp bob 9 64 9", "bob /qplayerhome alice nope");
            assertTrue(out.contains("[bob] /qplayerhome <player> <home>"));
            assertAt("bob", 9, 64, 9);
        }
    }

    @Nested
    class MessagesLanguage {
        @Test
        void savesTheLanguageWhichAppliesAfterARestart() throws Exception {
            String out = type("alice /qmessageslang fr_fr");
            // The confirmation is still in English; only after restart() does the French no-homes
            // text appear.
            assertTrue(out.contains(told("alice", "\u00a7fMessages language saved; it applies from the next start.")));
            assertTrue(read("plugins/QuickHome/quickhome.yml").contains("messages-lang: fr_fr"));
            restart();
            assertTrue(type("alice /qhomelist").contains(told("alice", "\u00a7cVous n'avez aucun home.")));
        }

        @Test
        void anyOtherLanguageInTheSettingsGivesEnglish() throws Exception {
            // de_de is written straight into the settings because the command refuses it, and the
            // plug-in then falls back to English.
            restartWith("messages-lang: de_de\nhome-limit: 5\n");
            assertTrue(type("alice /qhomelist").contains(told("alice", "\u00a7cYou have no homes.")));
        }

        @Test
        void anyOtherValueGivesTheUsage() throws Exception {
            // QuickHomeLangChange returns false for anything but en_us or fr_fr, so the server
            // prints the usage line, and nothing is saved, leaving en_us in the file.
            assertTrue(type("alice /qmessageslang de_de").contains("[alice] /qmessageslang <en_us|fr_fr>"));
            assertTrue(read("plugins/QuickHome/quickhome.yml").contains("messages-lang: en_us"));
        }
    }

    @Test
    void tabCompletion() {
        // The homes are made as b then a, and completions() sorts, so the check does not depend on
        // file order; bob's /qspawn makes bob a known player offered by /qplayerhomelist.
        type("alice /qsethome b", "alice /qsethome a", "bob /qspawn");
        assertEquals(Arrays.asList("a", "b"), completions("tab alice /qhome "));
        assertEquals(Arrays.asList("a", "b"), completions("tab alice /qdelhome "));
        assertEquals(Arrays.asList("alice", "bob"), completions("tab bob /qplayerhomelist "));
        // SetSpawnTabCompleter offers "default" whatever has been typed.
        assertEquals(Arrays.asList("default"), completions("tab alice /qsetspawn "));
        assertEquals(Arrays.asList("en_us", "fr_fr"), completions("tab alice /qmessageslang "));
    }
}
