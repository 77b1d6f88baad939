/*
 * Each test starts whole games in a temporary gameDir through GameRun and asserts on the screen
 * listings they print, sometimes after writing d3d12.properties first.
 */
package dev.directx.d3d12;

import static dev.directx.d3d12.GameRun.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What both parts do alike, started as a player starts them; 002 builds this file too. */
class D3D12ClientTest {
    @TempDir
    Path gameDir;

    @Test
    void pauseScreenGetsApiButtonWhileChooserEnabled() throws Throwable {
        // The pause screen lists the API button as its first widget, at a fixed position.
        assertTrue(run(gameDir, false, "pause").contains("Screen: Game Menu\n  1. API at 337,212\n"));
        // writeConfig replaces the whole file, and with chooser_enabled=false no API button is
        // added.
        writeConfig(gameDir, "chooser_enabled=false\n");
        assertFalse(run(gameDir, false, "pause").contains("API"));
    }

    @Test
    void apiButtonOpensChooserWhereChooserToggles() throws Throwable {
        String output = run(gameDir, false, "pause", "press API", "press Chooser");
        assertInOrder(output, "Screen: Rendering API", "Chooser: ON", "Chooser: OFF");
        // Turning the chooser off leaves the API cycle button, listed second, inactive; while the
        // chooser is on, that button is active.
        assertFalse(lineAfter(output, "Chooser: ON").contains("(inactive)"));
        assertTrue(lineAfter(output, "Chooser: OFF").matches("  2\\. API: OpenGL.* \\(inactive\\) at .*"));
    }

    @Test
    void apiButtonCyclesDraftNormalizedWithoutEngine() throws Throwable {
        // Without the engine a saved DIRECT3D12 opens as OpenGL, and the cycle only goes between
        // OpenGL and Vulkan.
        writeConfig(gameDir, "selected_api=DIRECT3D12\n");
        assertInOrder(run(gameDir, false, "pause", "press API", "press API:", "press API:"),
                "API: OpenGL", "API: Vulkan", "API: OpenGL");
    }

    @Test
    void applySavesOptionsThenConfigAndEscDropsDraft() throws Throwable {
        // Apply keeps the chooser open: the next press drafts OpenGL, Esc drops that draft and
        // returns to the Game Menu, and reopening shows the applied Vulkan.
        String output = run(gameDir, false, "pause", "press API", "press API:", "press Apply", "press API:", "esc", "press API");
        assertEquals("preferredGraphicsBackend:vulkan\n", Files.readString(gameDir.resolve("options.txt")));
        assertTrue(Files.readString(gameDir.resolve("config/d3d12.properties")).contains("selected_api=VULKAN"));
        assertInOrder(output, "API: OpenGL", "Screen: Game Menu", "API: Vulkan");
    }

    @Test
    void engineSettingsOpenFromChooserAndReturn() throws Throwable {
        // Without the engine the settings button is listed but inactive; with the engine, Done
        // returns to the chooser.
        assertTrue(run(gameDir, false, "pause", "press API").contains("D3D12 engine settings (anti-aliasing) (inactive)"));
        assertInOrder(run(gameDir, true, "pause", "press API", "press D3D12 engine", "press Done"),
                "Screen: D3D12 engine settings", "Anti-aliasing mode", "Screen: Rendering API");
    }
}
