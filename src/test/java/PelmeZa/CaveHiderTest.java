/*
 * Checks that air below the top of a chunk's stone becomes block 1 on the chunk's first load, and
 * which air is left as it is.
 */
package PelmeZa;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CaveHiderTest extends ServerTest {

    @Test
    void aNewChunkHasTheAirBelowItsTopFilled() throws Exception {
        start("enable: true\n");
        // y 30 lies inside the stone that fills y 0 to 63, so its air turns into 1:0; y 64 is
        // above the top and stays 0:0.
        assertEquals("1:0\n0:0\n", run("set world 3 30 3 0", "load world 0 0", "get world 3 30 3", "get world 3 64 3"));
    }

    @Test
    void liquidsTransparentIdsOldChunksAndOtherWorldsAreLeft() throws Exception {
        start("enable: true\ncave-hider:\n  worlds:\n  - world\n", "world", "nether");
        // water and glass on top: the air under them lies above the highest solid block
        run("set world 5 63 5 9", "set world 5 62 5 0", "set world 7 63 7 20", "set world 7 62 7 0", "set world 7 30 7 0", "set nether 3 30 3 0");
        assertEquals("0:0\n0:0\n1:0\n0:0\n", run("load world 0 0", "load nether 0 0", "get world 5 62 5", "get world 7 62 7", "get world 7 30 7", "get nether 3 30 3"));
        // Chunk 0 0 is already loaded, so this load is not new and the air stays.
        assertEquals("0:0\n", run("set world 3 30 3 0", "load world 0 0", "get world 3 30 3"));
    }
}
