/*
 * Drives the ore hider from the console. A newly loaded chunk has its ores turned into block 1 a
 * hundred ticks later, and breaking the block above an ore or clicking it shows it again. lhchunk,
 * lhworld and lhreverse hide or restore ores on demand. Which chunks were scanned is kept in files
 * under the data folder, so several tests stop and start again to see what carries over.
 */
package PelmeZa;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class OreHiderTest extends ServerTest {

    /**
     * Turns the plug-in on and the cave hider off, so the air placed next to test ores is not
     * filled and the ore stays visible.
     */
    static final String ON = "enable: true\ncave-hider:\n  enable: false\n";

    // a diamond ore walled in stone, in chunk 0 0, hidden on its load
    private void hideOre() throws Exception {
        start(ON);
        run("set world 3 20 3 56", "load world 0 0", "tick 100", "join alice world 0.5 64 0.5");
    }

    @Test
    void aNewChunkHasItsOresHidden100TicksAfterItLoads() throws Exception {
        start(ON);
        // On tick 99 the ore is still 56:0; the hundredth tick hides it.
        assertEquals("56:0\n", run("set world 3 20 3 56", "set world 4 20 4 3", "load world 0 0", "tick 99", "get world 3 20 3"));
        assertEquals("1:0\n3:0\n", run("tick", "get world 3 20 3", "get world 4 20 4"));
        // lhreverse prints a count line and one line per chunk, each ending in "restore.", so with
        // one chunk part 2 of the split is the get output.
        assertEquals("56:0\n", run("lhreverse world", "get world 3 20 3").split("restore.\n")[2]);
    }

    @Test
    void reloadTrueScansOnceARunAndFalseOnceEver() throws Exception {
        for (boolean reload : new boolean[]{true, false}) {
            clean();
            start(ON + "ore-hider:\n  reload: " + reload + "\n");
            run("set world 3 20 3 56", "load world 0 0", "tick 100");
            // The second load of chunk 0 0 is not new, so no scan follows and the ore set after
            // the first scan stays 56:0.
            assertEquals("1:0\n56:0\n", run("set world 4 20 4 56", "load world 0 0", "get world 3 20 3", "get world 4 20 4"));
            run("stop");
            // start(null) keeps this round's config. The new server has fresh worlds, so only the
            // plug-in's record of chunk 0 0 carries over: with reload true the chunk is scanned
            // again, and with false the record keeps it from being scanned.
            start(null);
            assertEquals(reload ? "1:0\n" : "56:0\n", run("set world 5 20 5 56", "load world 0 0", "tick 100", "get world 5 20 5"));
        }
    }

    @Test
    void eachChunkOfEachWorldIsScannedAndRecordedApart() throws Exception {
        // chunks 0 17 and 1 0 have one hash code; chunk 1 0 is in both worlds
        start(ON, "world", "Mining");
        // 3 20 275 is in chunk 0 17 because 275 = 17 * 16 + 3, and 19 20 3 is in chunk 1 0 because
        // 19 = 16 + 3.
        run("set world 3 20 275 56", "set world 19 20 3 56", "set Mining 19 20 3 56", "load world 0 17", "load world 1 0", "load Mining 1 0", "tick 100");
        assertEquals("1:0\n1:0\n1:0\n", run("get world 3 20 275", "get world 19 20 3", "get Mining 19 20 3"));
        assertEquals("56:0\n56:0\n", run("lhreverse world", "get world 3 20 275", "get world 19 20 3").split("restore.\n")[3]);
    }

    @Test
    void dungeonsLeavesTheOresThatCanBeSeenOnEveryScan() throws Exception {
        // an ore under air, one beside water, one walled in
        String[] ores = {"set world 1 20 1 56", "set world 1 21 1 0", "set world 5 20 5 14", "set world 6 20 5 9", "set world 9 20 9 15"};
        String[] scans = {"tick 100", "tick 100", "lhworld hollow world", "tick 100"};
        String[] settings = {"reload: true", "reload: false", "reload: true", "dungeons: false"};
        for (int i = 0; i < scans.length; i++) {
            clean();
            start(ON + "ore-hider:\n  " + settings[i] + "\n");
            run(ores);
            run("load world 0 0", scans[i]);
            // In the first three rounds the 56 under air and the 14 beside water stay, and only
            // the walled-in 15 is hidden; with dungeons off all three become 1:0.
            assertEquals(i < 3 ? "56:0\n14:0\n1:0\n" : "1:0\n1:0\n1:0\n", run("get world 1 20 1", "get world 5 20 5", "get world 9 20 9"), settings[i]);
        }
    }

    @Test
    void anOreWorldNamedInCapitalsIsHiddenAndRestored() throws Exception {
        start(ON, "Mining");
        run("set Mining 3 20 3 56", "set Mining 4 20 4 56", "load Mining 0 0", "tick 100", "join alice Mining 0.5 64 0.5");
        // Breaking 4 22 4, two above the ore, leaves it hidden; only breaking the block right
        // above it brings it back.
        assertEquals("1:0\n56:0\n1:0\n", run("get Mining 3 20 3", "click alice 3 20 3", "get Mining 3 20 3", "break alice 4 22 4", "get Mining 4 20 4"));
        assertEquals("56:0\n", run("break alice 4 21 4", "get Mining 4 20 4"));
        // lhworld hollow without a world, sent as alice, works on her world Mining; chunk 1 0 was
        // just loaded and no tick ran, so the command itself hid the ore.
        assertEquals("1:0\n", run("set Mining 20 20 3 56", "load Mining 1 0", "as alice lhworld hollow", "get Mining 20 20 3"));
        assertEquals("1:0\n", run("set Mining 21 20 3 56", "lhworld full Mining", "get Mining 21 20 3"));
    }

    @Test
    void breakingABlockNextToAHiddenOreBringsItBack() throws Exception {
        hideOre();
        assertEquals("1:0\n", run("break alice 3 22 3", "get world 3 20 3"));
        assertEquals("56:0\n", run("break alice 3 21 3", "get world 3 20 3"));
    }

    @Test
    void clickingAHiddenOreBringsItBack() throws Exception {
        hideOre();
        // A click on air or on the stone under the ore leaves it hidden; only clicking the ore
        // itself shows it.
        assertEquals("1:0\n56:0\n", run("click alice", "click alice 3 19 3", "get world 3 20 3", "click alice 3 20 3", "get world 3 20 3"));
    }

    @Test
    void lhchunkHidesTheOresOfAChunk() throws Exception {
        start(ON);
        run("join alice world 0.5 64 0.5", "set world 3 20 3 56", "set world -13 20 3 56");
        // -13 lies in chunk -1, since -13 / 16 floored is -1; lhchunk hides at once, without a
        // load or ticks.
        assertEquals("1:0\n1:0\n", run("as alice lhchunk", "get world 3 20 3", "as alice lhchunk -1 0", "get world -13 20 3"));
        assertEquals("[PelmeZa]: Only by player!\n", run("lhchunk"));
    }

    @Test
    void lhworldRescansTheLoadedChunks() throws Exception {
        hideOre();
        assertEquals("1:0\n", run("set world 4 20 4 56", "lhworld full world", "get world 4 20 4"));
        assertEquals("1:0\n", run("set world 5 20 5 56", "lhworld full", "get world 5 20 5"));
        assertEquals("[PelmeZa]: Wrong world!\n/lhworld full|hollow [world]\n", run("lhworld full nether"));
        assertEquals("/lhworld full|hollow [world]\n", run("lhworld"));
    }

    @Test
    void lhreversePutsTheHiddenOresBackAndForgetsThem() throws Exception {
        hideOre();
        assertEquals("[PelmeZa]: Can't find nether world!\n", run("lhreverse nether"));
        assertEquals(List.of("[PelmeZa]: Finded 1 chunks for restore.", "[PelmeZa]: Finded 1 ore blocks in 0/0 chunk for restore.", "56:0"),
                List.of(run("lhreverse world", "get world 3 20 3").split("\n")));
        assertEquals("[PelmeZa]: Finded 0 chunks for restore.\n", run("lhreverse world"));
    }

    @Test
    void theCommandsLeaveAWorldThatHidesNoOres() throws Exception {
        start(ON + "ore-hider:\n  worlds:\n  - world\n", "world", "nether");
        run("join alice nether 0.5 64 0.5", "set nether 3 20 3 56", "load nether 0 0");
        assertEquals("[PelmeZa]: Finded 0 chunks for restore.\n56:0\n", run("lhreverse nether", "as alice lhchunk", "as alice lhworld hollow", "get nether 3 20 3"));
    }

    @Test
    void theRecordsSurviveARestart() throws Exception {
        hideOre();
        run("stop");
        start("enable: false\n");
        run("stop");
        start(ON);
        // The new server's world has stone at 3 20 3 again, so the 56:0 comes from the record
        // alone.
        assertEquals("56:0\n", run("lhreverse", "get world 3 20 3").split("restore.\n")[2]);
    }

    @Test
    void anUnreadableRecordFileIsKeptAside() throws Exception {
        Files.writeString(Path.of("plugins\\LokiHide\\" + "HChunk.hashmap"), "junk");
        start(ON);
        run("stop");
        assertEquals("junk", Files.readString(Path.of("plugins\\LokiHide\\" + "HChunk.hashmap.bad")));
    }
}
