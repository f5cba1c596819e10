/*
 * Checks what a start does with the plug-in off and on. The first start writes a default config
 * with enable false and stays disabled, while an enabled start answers the commands of the hiders
 * that are on.
 */
package PelmeZa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class StartTest extends ServerTest {

    @Test
    void firstStartWritesTheDefaultsAndDisablesItself() throws Exception {
        // The folder was cleaned and start(null) writes no config, so the plug-in writes the
        // defaults itself.
        assertEquals("[LokiHide] PelmeZa disabled!\n", start(null));
        String config = Files.readString(DATA.resolve("config.yml"));
        assertTrue(config.startsWith("enable: false\nore-hider:\n  enable: true\n  dungeons: true\n  reload: true\n  block: 1\n"), config);
        for (String setting : List.of("- 129\n  worlds:\n  - world\nplayer-hider:\n  enable: true\n  transparent:\n  - 6\n",
                "  - 136\n  worlds:\n  - world\n  distance: 128\ncave-hider:\n  enable: true\n  worlds:\n  - world\n  block: 1\n",
                "  - 131\n  - 132\n")) {
            assertTrue(config.contains(setting), setting);
        }
        // A disabled plug-in leaves lhreverse unknown to the server.
        assertEquals("Unknown command: lhreverse\n", run("lhreverse"));
    }

    @Test
    void enabledStartRegistersTheHidersThatAreOn() throws Exception {
        assertTrue(start("enable: true\nore-hider:\n  enable: false\n").startsWith("[LokiHide] PelmeZa enabled!\n"));
        assertEquals("/lhworld full|hollow [world]\n", run("lhworld full"));
        // bob has not joined, so lhide cannot hide him.
        assertEquals("to alice: [PelmeZa]: Player bob can't be hidden.\n", run("join alice world 0 64 0", "as alice lhide bob"));
        assertEquals("[LokiHide] PelmeZa disabled!\n", run("stop"));
    }
}
