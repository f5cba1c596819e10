/*
 * Base of the plug-in tests. Before each test it deletes the plug-in's data folder. A test then
 * starts a server that prints into a buffer and loads the plug-in from the plugin.yml on the test
 * class path, and feeds it console lines with run. start and run each return what was printed
 * since the last call and empty the buffer, so every assert sees only its own lines.
 */
package PelmeZa;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;

// LokiHide on the stand-in server, loaded through plugin.yml as the server loads it, in target/test-run
abstract class ServerTest {

    static final Path DATA = Path.of("plugins", "LokiHide");

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private Server server;

    @BeforeEach
    void clean() throws IOException {
        if (Files.exists(DATA)) {
            try (Stream<Path> files = Files.walk(DATA)) {
                // Reverse order puts files before the folders that hold them, so each folder is
                // empty when it is deleted.
                files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
        new File("plugins\\LokiHide\\" + "HChunk.hashmap").delete();
        new File("plugins\\LokiHide\\" + "HChunk.hashmap.bad").delete();
    }

    // starts the server with these worlds (none: world), config.yml written first from settings unless null
    String start(String settings, String... worlds) throws Exception {
        if (settings != null) {
            Files.createDirectories(DATA);
            Files.writeString(DATA.resolve("config.yml"), settings);
        }
        // Each start makes a new Server with fresh worlds, so only files in the data folder carry
        // over between starts.
        server = new Server(new PrintStream(out, true), worlds.length == 0 ? new String[]{"world"} : worlds);
        ClassLoader loader = getClass().getClassLoader();
        server.getPluginManager().loadPlugin(loader, loader.getResource("plugin.yml"));
        server.loadWorlds();
        server.getPluginManager().enablePlugins();
        return output();
    }

    // console lines; what they printed
    String run(String... lines) {
        for (String line : lines) {
            server.console(line);
        }
        return output();
    }

    private String output() {
        String printed = out.toString();
        out.reset();
        return printed;
    }
}
