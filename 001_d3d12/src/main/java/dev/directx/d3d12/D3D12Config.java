/*
 * Keeps the chooser toggle and selected backend in static fields, defaulting to enabled and
 * OpenGL, and mirrors them in a properties file in the Fabric config directory. load replaces the
 * defaults from the file and must run before the fields are read; save writes the file and then
 * the fields. Unreadable files, unwritable files and unrecognized values all raise
 * IllegalStateException instead of falling back.
 */
package dev.directx.d3d12;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

final class D3D12Config {
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("d3d12.properties");
    private static final String ENABLED_KEY = "chooser_enabled";
    private static final String API_KEY = "selected_api";

    static boolean chooserEnabled = true;
    static RenderingApi selectedApi = RenderingApi.OPENGL;

    private D3D12Config() {
    }

    static void load() {
        // A missing file keeps the defaults above.
        if (!Files.exists(CONFIG_PATH)) {
            return;
        }

        Properties properties = new Properties();
        try (InputStream input = Files.newInputStream(CONFIG_PATH)) {
            properties.load(input);
        } catch (IOException exception) {
            throw new IllegalStateException("Could not read D3D12 configuration at " + CONFIG_PATH, exception);
        }
        // Absent keys fall back to the current values. The explicit check rejects strings such as
        // "yes" that parseBoolean would silently read as false, while "TRUE" is accepted.
        String enabled = properties.getProperty(ENABLED_KEY, Boolean.toString(chooserEnabled));
        if (!enabled.equalsIgnoreCase("true") && !enabled.equalsIgnoreCase("false")) {
            throw new IllegalStateException("Invalid " + ENABLED_KEY + " value in " + CONFIG_PATH + ": " + enabled);
        }
        chooserEnabled = Boolean.parseBoolean(enabled);
        String api = properties.getProperty(API_KEY, RenderingApi.OPENGL.name());
        try {
            // valueOf needs the exact constant name, so "opengl" fails here.
            selectedApi = RenderingApi.valueOf(api);
        } catch (IllegalArgumentException exception) {
            throw new IllegalStateException("Invalid " + API_KEY + " value in " + CONFIG_PATH + ": " + api, exception);
        }
    }

    static void save(boolean enabled, RenderingApi api) {
        Properties properties = new Properties();
        properties.setProperty(ENABLED_KEY, Boolean.toString(enabled));
        properties.setProperty(API_KEY, api.name());

        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            try (OutputStream output = Files.newOutputStream(CONFIG_PATH)) {
                properties.store(output, "D3D12 API chooser preferences");
            }
        } catch (IOException exception) {
            throw new IllegalStateException("Could not save D3D12 configuration at " + CONFIG_PATH, exception);
        }

        // The fields change only after the file is written, so a failed save leaves memory
        // matching the old file.
        chooserEnabled = enabled;
        selectedApi = api;
    }

    /**
     * The constant names are the stored values, so renaming one makes existing files fail to load.
     */
    enum RenderingApi {
        OPENGL,
        VULKAN,
        DIRECT3D12
    }
}
