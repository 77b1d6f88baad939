/*
 * Starts the game several times in the same gameDir and reads the first lines printed, where the
 * loaded mods and the started device are named.
 */
package dev.directx.d3d12;

import static dev.directx.d3d12.GameRun.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Through the mixin, the device the game starts follows the API saved in d3d12.properties. */
class PreferredGraphicsApiMixinTest {
    @TempDir
    Path gameDir;

    @Test
    void savedDirect3D12StartsItsDeviceOnNextStart() throws Throwable {
        // Drafting Direct3D 12 and confirming with OK still leaves this run on OpenGL, because the
        // device line is printed before any command runs.
        assertTrue(run(gameDir, true, "pause", "press API", "press API:", "press API:", "press OK")
                .startsWith("Mods loaded: [d3d12_002, gl4dx12]\nDevice started: OpenGL\n"));
        // A saved Direct3D 12 is written to options.txt as opengl.
        assertEquals("preferredGraphicsBackend:opengl\n", Files.readString(gameDir.resolve("options.txt")));
        assertInOrder(run(gameDir, true, "pause", "press API"), "Device started: Direct3D 12", "D3D12 ACTIVE");
        // Without the engine, the same saved choice starts OpenGL.
        assertTrue(run(gameDir, false).contains("Device started: OpenGL\n"));
    }

    @Test
    void startedDeviceFollowsSavedApiOverGameOption() throws Throwable {
        // In each half the two files disagree, so the started device shows which one was followed.
        Files.writeString(gameDir.resolve("options.txt"), "preferredGraphicsBackend:opengl\n");
        writeConfig(gameDir, "selected_api=VULKAN\n");
        assertInOrder(run(gameDir, false, "pause", "press API"), "Device started: Vulkan\n", "Vulkan ACTIVE");
        Files.writeString(gameDir.resolve("options.txt"), "preferredGraphicsBackend:vulkan\n");
        writeConfig(gameDir, "selected_api=OPENGL\n");
        assertTrue(run(gameDir, false).contains("Device started: OpenGL\n"));
    }
}
