/*
 * Writes d3d12.properties by hand before each start, then reads the chooser's listing, or catches
 * the failed start, to check which values are taken.
 */
package dev.directx.d3d12;

import static dev.directx.d3d12.GameRun.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The d3d12.properties rules of both parts, read at the mod's start; 002 builds this file too. */
class D3D12ConfigTest {
    @TempDir
    Path gameDir;

    @Test
    void missingFileOrKeyKeepsDefaults() throws Throwable {
        assertInOrder(run(gameDir, false, "pause", "press API"), "1. API at", "API: OpenGL");
        // A start with defaults reads no file and creates none.
        assertFalse(Files.exists(gameDir.resolve("config/d3d12.properties")));
        writeConfig(gameDir, "selected_api=VULKAN\n");
        assertInOrder(run(gameDir, false, "pause", "press API"), "Chooser: ON", "API: Vulkan");
        // chooser_enabled accepts TRUE in capitals, and because writeConfig replaces the file,
        // selected_api falls back to OpenGL.
        writeConfig(gameDir, "chooser_enabled=TRUE\n");
        assertInOrder(run(gameDir, false, "pause", "press API"), "Chooser: ON", "API: OpenGL");
    }

    @Test
    void badValuesStopTheStartNamingTheFile() throws Throwable {
        // Both a yes flag and a lower-case vulkan are refused, although TRUE is accepted.
        for (String bad : new String[]{"chooser_enabled=yes\n", "selected_api=vulkan\n"}) {
            writeConfig(gameDir, bad);
            Throwable thrown = assertThrows(Throwable.class, () -> run(gameDir, false));
            // The IllegalStateException can arrive wrapped, so the loop walks the cause chain
            // until it reaches it.
            while (!(thrown instanceof IllegalStateException)) {
                thrown = thrown.getCause();
            }
            assertTrue(thrown.getMessage().contains(gameDir.resolve("config/d3d12.properties").toString()), thrown.getMessage());
        }
    }
}
