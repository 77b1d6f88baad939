// Stand-in for the gl4dx12 engine's settings screen (not the real engine): an anti-aliasing mode button and Done.
package com.xgdt.dx12.gui;

import com.xgdt.dx12.config.Dx12Config;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class Dx12SettingsScreen extends Screen {
    private final Screen parent;

    public Dx12SettingsScreen(Screen parent) {
        super(Component.literal("D3D12 engine settings"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(aaLabel(), button -> {
            Dx12Config.getInstance().setAaMode((Dx12Config.getInstance().getAaMode() + 1) % 4);
            button.setMessage(aaLabel());
        }).bounds(width / 2 - 100, height / 2 - 10, 200, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Done"), button -> onClose())
                .bounds(width / 2 - 100, height / 2 + 15, 200, 20).build());
    }

    private static Component aaLabel() {
        return Component.literal("Anti-aliasing mode: " + Dx12Config.getInstance().getAaMode());
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(parent);
    }
}
