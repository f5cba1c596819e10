/*
 * Checks when one player can see another. A solid block on the line between their eyes hides each
 * from the other, and distance, the pelmeza.see permission, other worlds and the lhide command
 * also change the answer. Visibility is worked out again when a player moves, so tests move
 * someone after changing blocks.
 */
package PelmeZa;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PlayerHiderTest extends ServerTest {

    // alice and bob ten blocks apart, their eyes level at y 65.62
    private void twoPlayers(String... worlds) throws Exception {
        start("enable: true\n", worlds);
        run("join alice world 0.5 64 0.5", "join bob world 10.5 64 0.5");
    }

    @Test
    void aBlockBetweenHidesBothAndAClearLineShowsThem() throws Exception {
        twoPlayers();
        // The eye line from x 0.5 to 10.5 at y 65.62 and z 0.5 passes through block 5 65 0.
        assertEquals("false\nfalse\n", run("set world 5 65 0 1", "move alice 0.5 64 0.5", "sees alice bob", "sees bob alice"));
        assertEquals("true\ntrue\n", run("set world 5 65 0 0", "move bob 10.5 64 0.5", "sees alice bob", "sees bob alice"));
    }

    @Test
    void transparentIdsAndLevelHalfIdsDoNotHide() throws Exception {
        twoPlayers();
        assertEquals("true\ntrue\n", run("set world 5 65 0 20", "move alice 0.5 64 0.5", "sees alice bob",
                "set world 5 65 0 44", "move alice 0.5 64 0.5", "sees alice bob"));
        // With bob straight above her, the line from y 65.62 to 81.62 goes through the 44 at 0 70
        // 0, and that hides him.
        assertEquals("false\n", run("set world 0 70 0 44", "move bob 0.5 80 0.5", "sees alice bob"));
    }

    @Test
    void distancePermissionAndOtherWorlds() throws Exception {
        twoPlayers("world", "nether");
        // 200 blocks apart is beyond the default distance of 128, so each is hidden from the
        // other.
        assertEquals("false\nfalse\n", run("move bob 200.5 64 0.5", "sees alice bob", "sees bob alice"));
        run("join carol world 0.5 64 10.5 pelmeza.see", "join dave nether 0.5 64 5.5");
        // carol has pelmeza.see, so she sees alice through the block, while alice does not see
        // her.
        assertEquals("true\nfalse\n", run("set world 0 65 5 1", "move carol 0.5 64 10.5", "sees carol alice", "sees alice carol"));
        assertEquals("true\ntrue\n", run("move alice 0.5 64 0.5", "sees dave alice", "sees alice dave"));
    }

    @Test
    void lhideHidesFromAllButThoseWhoSee() throws Exception {
        twoPlayers();
        run("join carol world 0.5 64 10.5 pelmeza.see");
        assertEquals("to alice: [PelmeZa]: Player alice is hidden from all.\n", run("as alice lhide"));
        assertEquals("to bob: [PelmeZa]: Player carol is hidden from all.\nto bob: [PelmeZa]: Player dave can't be hidden.\n", run("as bob lhide carol dave"));
        assertEquals("false\ntrue\nfalse\n", run("tick 200", "move bob 10.5 64 0.5", "move alice 0.5 64 0.5", "sees bob alice", "sees carol alice", "sees bob carol"));
        assertEquals("[PelmeZa]: Player bob is hidden from all.\nfalse\n", run("lhide bob", "sees alice bob"));
    }
}
