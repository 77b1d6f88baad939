// Stand-in for the gl4dx12 engine's config (not the real engine): the anti-aliasing mode in config/gl4dx12.properties.
package com.xgdt.dx12.config;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

public final class Dx12Config {
    private static Dx12Config instance;
    private final Path file = FabricLoader.getInstance().getConfigDir().resolve("gl4dx12.properties");
    private final Properties properties = new Properties();

    private Dx12Config() {
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                properties.load(reader);
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
    }

    public static Dx12Config getInstance() {
        if (instance == null) {
            instance = new Dx12Config();
        }
        return instance;
    }

    public int getAaMode() {
        return Integer.parseInt(properties.getProperty("aa_mode", "2"));
    }

    public void setAaMode(int mode) {
        properties.setProperty("aa_mode", Integer.toString(mode));
        try {
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file)) {
                properties.store(writer, "gl4dx12 engine settings");
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
