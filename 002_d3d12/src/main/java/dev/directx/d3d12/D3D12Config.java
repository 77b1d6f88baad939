/*
 * Keeps the chooser flag and the selected rendering API in static fields, backed by a properties
 * file in the Fabric config directory. The static initializer loads the file when the class is
 * first used. The loaded flag turns later load calls, such as the one in selectedApi, into no-ops.
 * Read or parse failures throw IllegalStateException rather than falling back to defaults.
 */
package dev.directx.d3d12;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

public final class D3D12Config {
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("d3d12.properties");
    private static final String ENABLED_KEY = "chooser_enabled";
    private static final String API_KEY = "selected_api";

    /**
     * These defaults stay in effect when the file is absent or a key is missing.
     */
    static boolean chooserEnabled = true;
    static RenderingApi selectedApi = RenderingApi.OPENGL;
    private static boolean loaded;

    static {
        load();
    }

    private D3D12Config() {
    }

    static void load() {
        if (loaded) {
            return;
        }
        if (!Files.exists(CONFIG_PATH)) {
            loaded = true;
            return;
        }
        Properties properties = new Properties();
        try (InputStream input = Files.newInputStream(CONFIG_PATH)) {
            properties.load(input);
        } catch (IOException exception) {
            throw new IllegalStateException("Could not read D3D12 configuration at " + CONFIG_PATH, exception);
        }
        // A missing key keeps the current value. The check ignores case, so "TRUE" is accepted
        // while "yes" throws.
        String enabled = properties.getProperty(ENABLED_KEY, Boolean.toString(chooserEnabled));
        if (!"true".equalsIgnoreCase(enabled) && !"false".equalsIgnoreCase(enabled)) {
            throw new IllegalStateException("Invalid " + ENABLED_KEY + " value in " + CONFIG_PATH + ": " + enabled);
        }
        chooserEnabled = Boolean.parseBoolean(enabled);
        String api = properties.getProperty(API_KEY, RenderingApi.OPENGL.name());
        try {
            // valueOf is case-sensitive, so "VULKAN" loads but "vulkan" throws.
            selectedApi = RenderingApi.valueOf(api);
        } catch (IllegalArgumentException exception) {
            throw new IllegalStateException("Invalid " + API_KEY + " value in " + CONFIG_PATH + ": " + api, exception);
        }
        loaded = true;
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
        // The fields change only after the file write succeeds. On an exception, the previous
        // values remain.
        chooserEnabled = enabled;
        selectedApi = api;
        loaded = true;
    }

    public static RenderingApi selectedApi() {
        load();
        return selectedApi;
    }

    public enum RenderingApi { OPENGL, VULKAN, DIRECT3D12 }
}
