// Stand-in for Minecraft's start (not the real game): starts the saved backend's device, then takes typed
// commands (pause, list, press N|LABEL, esc, quit) and prints the open screen after each.
package net.minecraft.client.main;

import com.mojang.blaze3d.systems.RenderSystem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws IOException {
        Path gameDir = Path.of(".");
        // Only --gameDir is read here and other arguments are ignored, unlike Minecraft's main,
        // which parses many options such as --username.
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir")) {
                gameDir = Path.of(args[i + 1]);
            }
        }
        Minecraft minecraft = new Minecraft(new Options(gameDir));
        RenderSystem.initRenderer(minecraft.options.preferredGraphicsBackend().get().getBackendsToTry()[0].createDevice());
        System.out.println("Device started: " + RenderSystem.tryGetDevice().getDeviceInfo().backendName());
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        // Typed commands from standard input take the place of Minecraft's render and input loop,
        // so the stub draws nothing and reads no mouse or keyboard.
        for (String line; (line = input.readLine()) != null && !line.trim().equals("quit"); ) {
            String command = line.trim();
            Screen screen = minecraft.screen();
            if (command.equals("pause")) {
                minecraft.gui.setScreen(new PauseScreen());
            } else if (command.equals("esc") && screen != null) {
                screen.onClose();
            } else if (command.startsWith("press ") && screen != null) {
                Button button = find(screen.widgets(), command.substring(6).trim());
                if (button == null) {
                    System.out.println("No widget " + command.substring(6).trim());
                } else {
                    button.onPress();
                }
            } else if (!command.equals("list")) {
                System.out.println("Commands: pause, list, press N|LABEL, esc, quit");
            }
            print(minecraft.screen());
        }
    }

    /** A widget by its number in the list, else by its exact label, else by the start of its label. */
    private static Button find(List<Button> widgets, String key) {
        for (int i = 0; i < widgets.size(); i++) {
            if (key.equals(String.valueOf(i + 1)) || key.equals(widgets.get(i).getMessage().getString())) {
                return widgets.get(i);
            }
        }
        return widgets.stream().filter(button -> button.getMessage().getString().startsWith(key)).findFirst().orElse(null);
    }

    private static void print(Screen screen) {
        System.out.println("Screen: " + (screen == null ? "none (in game)" : screen.getTitle().getString()));
        for (int i = 0; screen != null && i < screen.widgets().size(); i++) {
            Button button = screen.widgets().get(i);
            System.out.println("  " + (i + 1) + ". " + button.getMessage().getString() + (button.active ? "" : " (inactive)")
                    + " at " + button.x + "," + button.y
                    + (button.getTooltip() == null ? "" : " -- tooltip: " + button.getTooltip().message().getString()));
        }
    }
}
