/*
 * Checks 002's chooser through game runs and, in the last test, through a screen built by hand, so
 * a saved API can be seen with no started device.
 */
package dev.directx.d3d12;

import static dev.directx.d3d12.GameRun.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** 002's chooser: its status texts, FPS preset, API cycle and normalize rules with the engine, and Apply's engine check. */
class ApiChooserScreenTest {
    @TempDir
    Path gameDir;

    @Test
    void statusDescribesDraftAgainstSavedAndRunningBackend() throws Throwable {
        // The status tells the draft, the saved API and the running device apart: after Apply,
        // this run still uses OpenGL.
        assertInOrder(run(gameDir, false, "pause", "press API", "press API:", "press Apply"),
                "OpenGL ACTIVE", "Vulkan selected; Apply and restart to activate", "Vulkan saved; active backend: OpenGL");
    }

    @Test
    void fpsPresetDisablesEngineAntiAliasing() throws Throwable {
        // Without the engine the FPS button is inactive and no gl4dx12.properties appears; with
        // the engine, pressing it writes aa_mode=0.
        assertTrue(run(gameDir, false, "pause", "press API", "press FPS").contains("FPS preset: disable engine anti-aliasing (inactive)"));
        assertFalse(Files.exists(gameDir.resolve("config/gl4dx12.properties")));
        assertTrue(run(gameDir, true, "pause", "press API", "press FPS").contains("Engine anti-aliasing disabled; restart if needed"));
        assertTrue(Files.readString(gameDir.resolve("config/gl4dx12.properties")).contains("aa_mode=0"));
    }

    @Test
    void cycleAndNormalizeWithEngine() throws Throwable {
        writeConfig(gameDir, "selected_api=OPENGL\n");
        // With the engine all three APIs are offered: OpenGL, Vulkan, Direct3D 12, then back to
        // OpenGL.
        assertInOrder(run(gameDir, true, "pause", "press API", "press API:", "press API:", "press API:"),
                "API: OpenGL", "API: Vulkan", "API: Direct3D 12", "API: OpenGL");
    }

    @Test
    void savedWithoutDeviceAndDirect3D12WithoutEngineIsNotApplied() throws Throwable {
        // Built directly: the game always has a device and never drafts D3D12 without the engine,
        // so the engine goes after the draft is made.
        new FabricLoader(gameDir, Set.of("gl4dx12"));
        Minecraft minecraft = new Minecraft(new Options(gameDir));
        minecraft.gui.setScreen(new ApiChooserScreen(new PauseScreen()));
        Screen chooser = minecraft.screen();
        // Widget 1 drafts Vulkan from the default OpenGL, and pressing widget 6 saves it; with no
        // device started, the status names no active backend.
        chooser.widgets().get(1).onPress();
        chooser.widgets().get(6).onPress();
        assertEquals("Vulkan saved; restart to activate", chooser.widgets().get(2).getMessage().getString());
        // This press moves the draft on to Direct3D 12 while the engine is still loaded.
        chooser.widgets().get(1).onPress();
        // Constructing a FabricLoader replaces the instance getInstance returns, so from here no
        // gl4dx12 mod is loaded.
        new FabricLoader(gameDir, Set.of());
        chooser.widgets().get(0).onPress();
        chooser.widgets().get(0).onPress();
        // Widget 6 is inactive and pressing widget 7 keeps the chooser open, while the saved file
        // still holds VULKAN.
        assertFalse(chooser.widgets().get(6).active);
        chooser.widgets().get(7).onPress();
        assertSame(chooser, minecraft.screen());
        assertTrue(Files.readString(gameDir.resolve("config/d3d12.properties")).contains("selected_api=VULKAN"));
    }
}
