/*
 * Checks 001's chooser through whole game runs, matching texts of the printed listings in order.
 * The last test builds the game and the screen by hand, so the engine can go while the screen is
 * open.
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

/** 001's chooser: its status texts, API cycle and normalize rules with the engine, and Apply's engine check. */
class ApiChooserScreenTest {
    @TempDir
    Path gameDir;

    @Test
    void statusDescribesDraft() throws Throwable {
        // Without the engine the chooser opens on OpenGL, and one press of the API button drafts
        // Vulkan; the status line changes with it.
        assertInOrder(run(gameDir, false, "pause", "press API", "press API:"),
                "OpenGL is Minecraft's default renderer", "Vulkan tried first; Minecraft may fall back to OpenGL");
    }

    @Test
    void cycleAndNormalizeWithEngine() throws Throwable {
        writeConfig(gameDir, "selected_api=OPENGL\n");
        // With the engine, a saved OPENGL opens as Direct3D 12, the cycle goes to Vulkan and back
        // to Direct3D 12, and OpenGL is not offered.
        assertInOrder(run(gameDir, true, "pause", "press API", "press API:", "press API:", "press Apply"),
                "API: Direct3D 12", "D3D12 selected; restart Minecraft after applying",
                "API: Vulkan", "Vulkan tried first; engine may fall back to D3D12", "API: Direct3D 12");
        // Applying a Direct3D 12 draft writes opengl as the game's own backend option.
        assertEquals("preferredGraphicsBackend:opengl\n", Files.readString(gameDir.resolve("options.txt")));
    }

    @Test
    void direct3D12WithoutEngineIsNotApplied() throws Throwable {
        // Built directly: the game never drafts D3D12 without the engine, so the engine goes after the screen opens.
        new FabricLoader(gameDir, Set.of("gl4dx12"));
        Minecraft minecraft = new Minecraft(new Options(gameDir));
        minecraft.gui.setScreen(new ApiChooserScreen(new PauseScreen()));
        Screen chooser = minecraft.screen();
        // Constructing a FabricLoader makes it the instance getInstance returns, so from here no
        // gl4dx12 mod is loaded.
        new FabricLoader(gameDir, Set.of());
        chooser.widgets().get(0).onPress();
        chooser.widgets().get(0).onPress();
        assertEquals("Install the D3D12 engine to enable this backend", chooser.widgets().get(2).getMessage().getString());
        assertFalse(chooser.widgets().get(5).active);
        // Widget 2 now asks for the engine, and pressing widget 6 must keep the chooser open and
        // must not create d3d12.properties.
        chooser.widgets().get(6).onPress();
        assertSame(chooser, minecraft.screen());
        assertFalse(Files.exists(gameDir.resolve("config/d3d12.properties")));
    }
}
