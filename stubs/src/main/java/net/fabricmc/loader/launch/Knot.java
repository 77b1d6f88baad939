// Stand-in for the Fabric Loader launcher (not the real loader): finds every fabric.mod.json on the class path,
// hands their mixin configs to the real Mixin library, loads the game and the mods through a class loader that
// lets Mixin transform them, runs the "client" entrypoints, then starts the game (net.minecraft.client.main.Main).
package net.fabricmc.loader.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class Knot extends URLClassLoader {
    /** Loaded once for the whole JVM by the parent: the JDK, Mixin and its libraries, and the loader itself. */
    private static final String[] PARENT_FIRST = {"java.", "javax.", "jdk.", "sun.", "org.spongepowered.", "org.objectweb.",
            "com.google.", "net.fabricmc.loader.", "net.fabricmc.api."};
    static Knot current;
    private static IMixinTransformer transformer;

    private Knot(URL[] classPath) {
        super(classPath, Knot.class.getClassLoader());
    }

    public static void main(String[] args) throws Throwable {
        launch(System.getProperty("java.class.path"), args);
    }

    /** Starts the game with the mods found on classPath; each start gets fresh game and mod classes. */
    public static void launch(String classPath, String... args) throws Throwable {
        List<URL> urls = new ArrayList<>();
        for (String entry : classPath.split(File.pathSeparator)) {
            urls.add(Path.of(entry).toUri().toURL());
        }
        Knot loader = current = new Knot(urls.toArray(URL[]::new));
        Path gameDir = Path.of(".");
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir")) {
                gameDir = Path.of(args[i + 1]);
            }
        }
        Set<String> modIds = new LinkedHashSet<>();
        List<String> entrypoints = new ArrayList<>();
        List<String> mixinConfigs = new ArrayList<>();
        for (URL url : Collections.list(loader.findResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject mod = new JsonParser().parse(reader).getAsJsonObject();
                // Only id, the client entrypoints and the mixins list are read here, whereas
                // Fabric Loader also reads a mod's depends and checks them before starting.
                modIds.add(mod.get("id").getAsString());
                JsonObject entrypointLists = mod.getAsJsonObject("entrypoints");
                if (entrypointLists != null && entrypointLists.has("client")) {
                    entrypointLists.getAsJsonArray("client").forEach(name -> entrypoints.add(name.getAsString()));
                }
                if (mod.has("mixins")) {
                    // Each mixins entry must be a string here, whereas Fabric Loader also accepts
                    // an object with config and environment keys.
                    mod.getAsJsonArray("mixins").forEach(name -> mixinConfigs.add(name.getAsString()));
                }
            }
        }
        new FabricLoader(gameDir, modIds);
        System.out.println("Mods loaded: " + modIds);
        if (transformer == null) {
            MixinBootstrap.init();
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        }
        mixinConfigs.forEach(Mixins::addConfiguration);
        if (transformer == null) {
            transformer = ((KnotMixinService) MixinService.getService()).startDefaultPhase();
        }
        Thread.currentThread().setContextClassLoader(loader);
        // Only client entrypoints run here, whereas Fabric Loader runs each mod's main entrypoints
        // first and then the client ones.
        for (String entrypoint : entrypoints) {
            ((ClientModInitializer) loader.loadClass(entrypoint).getDeclaredConstructor().newInstance()).onInitializeClient();
        }
        MethodHandles.publicLookup()
                .findStatic(loader.loadClass("net.minecraft.client.main.Main"), "main", MethodType.methodType(void.class, String[].class))
                .invokeExact(args);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null && !isParentFirst(name)) {
                URL url = findResource(name.replace('.', '/') + ".class");
                byte[] bytes;
                try (InputStream input = url == null ? null : url.openStream()) {
                    // Mixin makes the classes it generates, such as those of a mixin's synthetic members.
                    bytes = input == null
                            ? transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), name)
                            : transformer.transformClassBytes(name, name, input.readAllBytes());
                } catch (IOException exception) {
                    throw new ClassNotFoundException(name, exception);
                }
                if (bytes != null) {
                    loaded = defineClass(name, bytes, 0, bytes.length);
                }
            }
            return loaded != null ? loaded : super.loadClass(name, resolve);
        }
    }

    private static boolean isParentFirst(String name) {
        for (String prefix : PARENT_FIRST) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
