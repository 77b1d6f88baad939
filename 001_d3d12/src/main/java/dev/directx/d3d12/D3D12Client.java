/*
 * Loads the saved chooser settings once at client start. After that, each time a pause screen
 * initializes while the chooser is enabled, it adds an "API" button that opens ApiChooserScreen
 * with that pause screen as its parent.
 */
package dev.directx.d3d12;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.network.chat.Component;

public final class D3D12Client implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        D3D12Config.load();
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            if (screen instanceof PauseScreen && D3D12Config.chooserEnabled) {
                Button apiButton = Button.builder(Component.literal("API"), button -> client.gui.setScreen(new ApiChooserScreen(screen)))
                        .bounds(scaledWidth - 90, scaledHeight - 28, 80, 20)
                        .build();
                Screens.getWidgets(screen).add(apiButton);
            }
        });
    }
}
