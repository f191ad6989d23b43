/*
 * Runs the Gravestones plug-in inside ConsoleHost and drives it with text lines for joins, deaths,
 * block breaks, clicks, explosions and commands. Each test then checks the printed output, the
 * world's blocks, the GravestoneManager's active and graveyard graves and the YAML data files.
 * Standard output goes to a buffer during every test, so run returns exactly what one batch of
 * lines printed. restart builds a new host over the same folder, so a test can disable and
 * re-enable the plug-in to see what survives on disk.
 */
package com.dralefen.gravestones;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralefen.gravestones.storage.Gravestone;
import com.dralefen.gravestones.storage.GravestoneManager;
import com.dralefen.gravestones.utilities.ItemStackUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ConsoleHost;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each test starts the plug-in in the stand-in host, as a server loads it, and feeds it the host's lines. */
class GravestonesTest {

    /**
     * JUnit gives each test a new empty folder, so no config or data file carries over between
     * tests; restarts within one test share it.
     */
    @TempDir
    File folder;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream console = System.out;
    private ConsoleHost host;

    @BeforeEach
    void start() throws ReflectiveOperationException {
        // Redirected before restart so whatever enabling prints goes to the buffer rather than the
        // console.
        System.setOut(new PrintStream(out, true));
        restart();
    }

    @AfterEach
    void restoreConsole() {
        System.setOut(console);
    }

    /**
     * A new ConsoleHost clears the static players and worlds and makes a new plug-in instance, so
     * only the files in folder link one start to the next; Steve joins as an op and Alex without
     * op.
     */
    private void restart() throws ReflectiveOperationException {
        host = new ConsoleHost(folder);
        host.enable();
        run("join Steve op", "join Alex");
    }

    /** Runs the lines and returns what they printed. */
    private String run(String... lines) {
        // Cleared first so the result holds only the output of these lines.
        out.reset();
        for (String line : lines) host.run(line);
        return out.toString();
    }

    private static Material block(int x, int y, int z) {
        return Bukkit.getWorld("world").getBlockAt(x, y, z).getType();
    }

    private static GravestoneManager graves() {
        return Main.getGravestoneManager();
    }

    /**
     * Lists items as TYPExAMOUNT in order, joined by spaces: three diamonds then one apple give
     * "DIAMONDx3 APPLEx1", so one assertion checks order, types and counts.
     */
    private static String items(Gravestone grave) {
        return grave.getItems().stream().map(item -> item.getType() + "x" + item.getAmount()).collect(Collectors.joining(" "));
    }

    private File data(String name) {
        return new File(folder, "plugins/Gravestones/data/" + name);
    }

    /**
     * Changes config.yml on disk only; the tests that use it then send "gravestones reload" so the
     * plug-in reads the change.
     */
    private void setConfig(String key, Object value) throws IOException {
        File file = new File(folder, "plugins/Gravestones/config.yml");
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        config.set(key, value);
        config.save(file);
    }

    @Test
    void enableSavesConfigAndBringsBackSavedGraves() throws IOException, ReflectiveOperationException {
        // Steve dies twice: the diamond grave at 10, 64, 10 is expected in the graveyard and the
        // apple and bread grave at 20, 64, 20 to be active, both written out by disable.
        run("die Steve 10 64 10 diamond:3", "die Steve 20 64 20 apple:1 bread:2");
        host.disable();
        for (String name : List.of("gravestones.yml", "graveyard.yml")) {
            YamlConfiguration file = YamlConfiguration.loadConfiguration(data(name));
            // Adds to both files a record in "nether", a world ConsoleHost never registers.
            file.set("alex.gravestone.deceased", "Alex");
            file.set("alex.gravestone.location.world", "nether");
            file.save(data(name));
        }
        restart();
        assertTrue(new File(folder, "plugins/Gravestones/config.yml").exists());
        Gravestone grave = graves().getGraveStone("Steve");
        assertEquals(new Location(Bukkit.getWorld("world"), 20, 64, 20), grave.getLocation());
        assertEquals(Material.BEACON, block(20, 64, 20));
        assertEquals("APPLEx1 BREADx2", items(grave));
        assertEquals("DIAMONDx3", items(graves().getGraveyardStone("Steve")));
        // Once loaded, Steve's records are expected to be gone from both files, while the record
        // whose world is unknown stays as written.
        for (String name : List.of("gravestones.yml", "graveyard.yml")) {
            YamlConfiguration file = YamlConfiguration.loadConfiguration(data(name));
            assertEquals(List.of("alex"), List.copyOf(file.getKeys(false)), name);
            assertEquals("nether", file.getString("alex.gravestone.location.world"), name);
        }
    }

    @Test
    void deathWithItemsMakesAGraveThatKeepsThem() {
        // The grave is expected on the floored block 10, 64, 10, with the diamonds kept rather
        // than dropped, so no "Dropped DIAMOND" line appears.
        String printed = run("die Steve 10.5 64 10.7 diamond:3");
        Gravestone grave = graves().getGraveStone("Steve");
        assertEquals(new Location(Bukkit.getWorld("world"), 10, 64, 10), grave.getLocation());
        assertEquals(Material.BEACON, block(10, 64, 10));
        assertEquals("DIAMONDx3", items(grave));
        assertFalse(printed.contains("Dropped DIAMOND"), printed);
        assertTrue(printed.contains("[Steve] [Gravestones] Your items are kept in your Gravestone in world at 10.0, 64.0, 10.0."), printed);
    }

    @Test
    void deathBelowYOneOrWithoutItemsMakesNoGrave() {
        // y 0.5 is below 1, so the first death is expected to drop its diamond with no grave; the
        // second death has no items and gets a message instead.
        String printed = run("die Steve 5 0.5 5 diamond:1", "die Steve 5 64 5");
        assertNull(graves().getGraveStone("Steve"));
        assertTrue(printed.contains("Dropped DIAMOND x1"), printed);
        assertTrue(printed.contains("[Steve] [Gravestones] You had no items, so no Gravestone was made in world at 5.0, 64.0, 5.0."), printed);
    }

    @Test
    void secondDeathMovesTheFirstGraveToTheGraveyard() {
        // Stone is set first so the test can check that the block the grave replaced comes back
        // when the second death sends the grave to the graveyard and drops its diamonds.
        run("setblock 10 64 10 stone", "die Steve 10 64 10 diamond:3");
        String printed = run("die Steve 20 64 20 apple:1");
        assertTrue(printed.contains("Dropped DIAMOND x3"), printed);
        assertEquals(Material.STONE, block(10, 64, 10));
        assertEquals(new Location(Bukkit.getWorld("world"), 10, 64, 10), graves().getGraveyardStone("Steve").getLocation());
        assertEquals("APPLEx1", items(graves().getGraveStone("Steve")));
    }

    @Test
    void breakingAGraveDropsItsItemsAndGivesBackTheBlock() {
        run("setblock 10 64 10 stone", "die Steve 10 64 10 diamond:3");
        // The plug-in is expected to cancel the break, so ConsoleHost does not set AIR itself; the
        // plug-in then drops the diamonds, puts the stone back and keeps the grave only in the
        // graveyard.
        String printed = run("break Alex 10 64 10");
        assertTrue(printed.contains("BlockBreakEvent was cancelled"), printed);
        assertTrue(printed.contains("Dropped DIAMOND x3"), printed);
        assertTrue(printed.contains("[Steve] [Gravestones] Your Gravestone in world at 10.0, 64.0, 10.0 was broken"), printed);
        assertEquals(Material.STONE, block(10, 64, 10));
        assertNull(graves().getGraveStone("Steve"));
        assertTrue(graves().hasGraveyardStone("Steve"));
    }

    @Test
    void nonreturnableBlocksComeBackAsAir() throws IOException {
        // "nosuch" is no Material and is expected to be reported at reload; lava is listed so that
        // the lava block the grave replaced comes back as AIR.
        setConfig("nonreturnable-blocks", List.of("nosuch", "lava"));
        String printed = run("gravestones reload", "setblock 10 64 10 lava", "die Steve 10 64 10 diamond:3", "break Steve 10 64 10");
        assertTrue(printed.contains("Material NOSUCH does not exist!"), printed);
        assertEquals(Material.AIR, block(10, 64, 10));
    }

    @Test
    void clickingAGraveShowsItsInfoUnlessSneaking() {
        run("die Steve 10 64 10 diamond:3");
        String printed = run("click Alex 10 64 10");
        assertTrue(printed.contains("[Alex] [Gravestones] Gravestone of Steve, "), printed);
        assertTrue(printed.contains(": Steve died"), printed);
        assertTrue(printed.contains("PlayerInteractEvent was cancelled"), printed);
        // A sneaking click is expected to print nothing at all, not even a cancelled event.
        assertEquals("", run("click Alex 10 64 10 sneak"));
    }

    @Test
    void explosionsSpareGravesButNotOtherBeacons() {
        run("die Steve 10 64 10 diamond:3");
        for (String explosion : List.of("explode", "blockexplode")) {
            // The other beacon at 11, 64, 10 lies in the 3×3×3 blast around 10, 64, 10, next to
            // the grave; both kinds of explosion must spare the grave and clear that beacon.
            run("setblock 11 64 10 beacon", explosion + " 10 64 10");
            assertEquals(Material.BEACON, block(10, 64, 10));
            assertEquals(Material.AIR, block(11, 64, 10));
        }
    }

    @Test
    void bareCommandShowsCreditsAndUsage() {
        String printed = run("gravestones");
        assertTrue(printed.contains("[Gravestones] Was developed by Kestrel#0001"), printed);
        assertTrue(printed.endsWith("/gravestones restore <player> - Restores a player's Gravestone from the Graveyard\n"), printed);
    }

    @Test
    void senderWithoutPermissionGetsOnlyCredits() {
        run("die Steve 10 64 10 diamond:3");
        // Alex is not an op, so hasPermission is false for him; every subcommand is expected to
        // print exactly these three lines and leave Steve's grave alone.
        String credits = "[Alex] \n[Alex] [Gravestones] Was developed by Kestrel#0001\n[Alex] \n";
        for (String args : List.of("", " reload", " debug", " tp Steve", " restore Steve")) {
            assertEquals(credits, run("as Alex gravestones" + args), args);
        }
        assertTrue(graves().hasGraveStone("Steve"));
    }

    @Test
    void reloadReadsTheChangedConfig() throws IOException {
        setConfig("prefix", "&7[Graves]");
        // The "&7" code is expected to be turned into a colour code, which the console strips,
        // leaving "[Graves]".
        assertTrue(run("gravestones reload").startsWith("[Graves] Config Reloaded!"));
    }

    @Test
    void debugTogglesForAPlayerAndForTheConsole() {
        assertTrue(run("as Steve gravestones debug").contains("[Steve] [Gravestones] Debugging Enabled!"));
        assertTrue(run("die Alex 5 64 5 bread:1").contains("[Steve] GravestoneDebug: Added Gravestone in world for Alex"));
        assertTrue(run("as Steve gravestones debug").contains("[Steve] [Gravestones] Debugging Disabled!"));
        // consoleDebugging is static and outlives each test, so the test reads its starting value
        // and toggles twice to leave it as it found it.
        boolean before = Main.consoleDebugging;
        assertTrue(run("gravestones debug").startsWith("Debugging is now " + !before));
        run("gravestones debug");
        assertEquals(before, Main.consoleDebugging);
    }

    @Test
    void tpLandsOneBlockAboveTheGrave() {
        run("die Alex 10 64 10 diamond:3");
        // The lowercase "alex" is expected to find Alex's grave; the teleport target is one block
        // above it, at y 65.
        String printed = run("as Steve gravestones tp alex");
        assertEquals(new Location(Bukkit.getWorld("world"), 10, 65, 10), Bukkit.getPlayerExact("Steve").getLocation());
        assertTrue(printed.contains("[Steve] [Gravestones] Teleported you to Alex's Gravestone!"), printed);
    }

    @Test
    void restoreMakesTheGraveyardGraveActiveWithTheActiveGravesItems() {
        run("die Steve 10 64 10 diamond:3", "die Steve 20 64 20 apple:1");
        // The graveyard grave at 10, 64, 10 is expected to become active with the active grave's
        // apple added after its diamonds, and the beacon at 20, 64, 20 to go, leaving AIR as
        // before.
        String printed = run("gravestones restore Steve");
        assertTrue(printed.contains("[Steve] [Gravestones] Your previous Gravestone in world, at 10.0, 64.0, 10.0 was Restored!"), printed);
        Gravestone grave = graves().getGraveStone("Steve");
        assertEquals(new Location(Bukkit.getWorld("world"), 10, 64, 10), grave.getLocation());
        assertEquals("DIAMONDx3 APPLEx1", items(grave));
        assertEquals(Material.BEACON, block(10, 64, 10));
        assertEquals(Material.AIR, block(20, 64, 20));
    }

    @Test
    void disableSavesTheGravesAndPutsTheBlocksBack() {
        // Built while Steve is online, since quit removes him before disable; the files are
        // expected to key graves by his UUID.
        String key = Bukkit.getPlayerExact("Steve").getUniqueId() + ".gravestone.";
        run("setblock 20 64 20 dirt", "die Steve 10 64 10 diamond:3", "die Steve 20 64 20 apple:1", "quit Steve");
        host.disable();
        YamlConfiguration active = YamlConfiguration.loadConfiguration(data("gravestones.yml"));
        YamlConfiguration graveyard = YamlConfiguration.loadConfiguration(data("graveyard.yml"));
        assertEquals("Steve", active.getString(key + "deceased"));
        assertEquals(Material.APPLE, ItemStackUtils.deserialize(active.getStringList(key + "items").get(0)).getType());
        assertEquals(3, ItemStackUtils.deserialize(graveyard.getStringList(key + "items").get(0)).getAmount());
        assertEquals(Material.DIRT, block(20, 64, 20));
    }

    @Test
    void graveGoneOrRestoredBeforeARestartStaysSoAfterIt() throws ReflectiveOperationException {
        // Alex's grave is broken before the first restart, then Steve's grave is broken and Alex's
        // restored after it; the second restart must bring back each of these states.
        run("die Steve 10 64 10 diamond:3", "die Alex 20 64 20 bread:1", "break Alex 20 64 20");
        host.disable();
        restart();
        run("break Steve 10 64 10", "gravestones restore Alex");
        host.disable();
        restart();
        assertNull(graves().getGraveStone("Steve"));
        assertTrue(graves().hasGraveyardStone("Steve"));
        assertTrue(graves().hasGraveStone("Alex"));
        assertFalse(graves().hasGraveyardStone("Alex"));
    }
}
