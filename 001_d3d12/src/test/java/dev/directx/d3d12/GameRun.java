package dev.directx.d3d12;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.launch.Knot;

/** Starts the game through the stand-in loader in this JVM, as a player does, and types commands into it. */
final class GameRun {
    private GameRun() {
    }

    /** Types the commands, then quit; returns what the game printed. */
    static String run(Path gameDir, boolean engine, String... commands) throws Throwable {
        InputStream stdin = System.in;
        PrintStream stdout = System.out;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream((String.join("\n", commands) + "\nquit\n").getBytes(StandardCharsets.UTF_8)));
        System.setOut(new PrintStream(output, true, StandardCharsets.UTF_8));
        try {
            Knot.launch(System.getProperty("java.class.path")
                    + (engine ? File.pathSeparator + Path.of("../stubs/gl4dx12").toAbsolutePath() : ""), "--gameDir", gameDir.toString());
        } finally {
            System.setIn(stdin);
            System.setOut(stdout);
        }
        return output.toString(StandardCharsets.UTF_8);
    }

    static void writeConfig(Path gameDir, String text) throws IOException {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/d3d12.properties"), text);
    }

    static String lineAfter(String output, String text) {
        return output.substring(output.indexOf(text)).lines().skip(1).findFirst().orElse("");
    }

    /** Asserts that each text appears in output after the one before it. */
    static void assertInOrder(String output, String... texts) {
        int from = 0;
        for (String text : texts) {
            from = output.indexOf(text, from);
            assertTrue(from >= 0, "missing in order: " + text + "\n" + output);
            from += text.length();
        }
    }
}
