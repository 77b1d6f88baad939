// Stand-in for Minecraft's Options (not the real game): the preferredGraphicsBackend option, kept in options.txt.
package net.minecraft.client;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

public class Options {
    private static final String BACKEND_KEY = "preferredGraphicsBackend:";
    private final Path file;
    private final AtomicReference<PreferredGraphicsApi> preferredGraphicsBackend = new AtomicReference<>(PreferredGraphicsApi.OPENGL);

    public Options(Path gameDir) throws IOException {
        file = gameDir.resolve("options.txt");
        if (Files.exists(file)) {
            for (String line : Files.readAllLines(file)) {
                if (line.startsWith(BACKEND_KEY)) {
                    preferredGraphicsBackend.set(PreferredGraphicsApi.valueOf(line.substring(BACKEND_KEY.length()).toUpperCase(Locale.ROOT)));
                }
            }
        }
    }

    public AtomicReference<PreferredGraphicsApi> preferredGraphicsBackend() {
        return preferredGraphicsBackend;
    }

    /**
     * Only this key is written, replacing the whole file, unlike Minecraft's save, which writes
     * every option to options.txt.
     */
    public void save() {
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, BACKEND_KEY + preferredGraphicsBackend.get().name().toLowerCase(Locale.ROOT) + "\n");
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
