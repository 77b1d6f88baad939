/*
 * Presents a menu where the player picks a rendering API and turns a chooser flag on or off,
 * keeping both as draft values until they are applied. The constructor seeds the drafts from
 * D3D12Config. Each button handler changes a draft and then calls updateControls, which refreshes
 * the labels and enabled states. apply writes the vanilla preferred-backend option and then the
 * D3D12 config. Whether Direct3D 12 may be chosen depends on the gl4dx12 mod being loaded, and
 * this is checked afresh on every call.
 */
package dev.directx.d3d12;

import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderSystem;
import com.xgdt.dx12.config.Dx12Config;
import com.xgdt.dx12.gui.Dx12SettingsScreen;

import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.PreferredGraphicsApi;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

final class ApiChooserScreen extends Screen {
    private static final int BUTTON_WIDTH = 320;

    private final Screen parent;
    private boolean draftEnabled;
    private D3D12Config.RenderingApi draftApi;
    private Button apiButton;
    private Button statusButton;
    private Button ramInfoButton;
    private Button fpsPresetButton;
    private Button engineSettingsButton;
    private Button applyButton;

    ApiChooserScreen(Screen parent) {
        super(Component.literal("Rendering API"));
        this.parent = parent;
        this.draftEnabled = D3D12Config.chooserEnabled;
        // If the saved API is DIRECT3D12 but gl4dx12 is not loaded, the draft starts as OPENGL.
        // This way the screen never opens on a choice that canApply would reject.
        this.draftApi = normalizeApi(D3D12Config.selectedApi, hasD3D12Engine());
    }

    @Override
    protected void init() {
        int x = width / 2 - BUTTON_WIDTH / 2;
        // The column starts 85 above the vertical centre, and the buttons step down 25 at a time.
        // The Apply/OK row sits 30 below the last button, at y + 155.
        int y = height / 2 - 85;

        addRenderableWidget(Button.builder(enabledLabel(), button -> {
            draftEnabled = !draftEnabled;
            button.setMessage(enabledLabel());
            updateControls();
        }).bounds(x, y, BUTTON_WIDTH, 20).build());

        apiButton = Button.builder(apiLabel(), button -> {
            // Cycles OPENGL to VULKAN to DIRECT3D12 and back to OPENGL. DIRECT3D12 is skipped when
            // the engine mod is absent, so VULKAN goes straight to OPENGL.
            draftApi = nextApi(draftApi, hasD3D12Engine());
            updateControls();
        }).bounds(x, y + 25, BUTTON_WIDTH, 20)
                .tooltip(Tooltip.create(Component.literal("Select a graphics backend. Apply the selection and restart Minecraft to use it.")))
                .build();
        addRenderableWidget(apiButton);

        // A disabled button serves only as a text line. updateControls and the FPS preset handler
        // both write its message.
        statusButton = Button.builder(Component.empty(), ignored -> {
        }).bounds(x, y + 50, BUTTON_WIDTH, 20).build();
        statusButton.active = false;
        addRenderableWidget(statusButton);

        ramInfoButton = Button.builder(Component.literal("RAM is controlled by the Minecraft launcher"), ignored -> {
        }).bounds(x, y + 75, BUTTON_WIDTH, 20).build();
        ramInfoButton.active = false;
        addRenderableWidget(ramInfoButton);

        fpsPresetButton = Button.builder(Component.literal("FPS preset: disable engine anti-aliasing"), button -> {
            Dx12Config.getInstance().setAaMode(0);
            // updateControls is not called here, so this message stays until the next toggle or
            // apply overwrites it.
            statusButton.setMessage(Component.literal("Engine anti-aliasing disabled; restart if needed"));
        }).bounds(x, y + 100, BUTTON_WIDTH, 20).build();
        addRenderableWidget(fpsPresetButton);

        engineSettingsButton = Button.builder(Component.literal("D3D12 engine settings (anti-aliasing)"), button ->
                minecraft.gui.setScreen(new Dx12SettingsScreen(this)))
                .bounds(x, y + 125, BUTTON_WIDTH, 20).build();
        addRenderableWidget(engineSettingsButton);

        applyButton = Button.builder(Component.literal("Apply"), button -> apply())
                .bounds(x, y + 155, 115, 20)
                .build();
        addRenderableWidget(applyButton);
        addRenderableWidget(Button.builder(Component.literal("OK"), button -> {
            // The OK button is always active, even when Apply is disabled. When apply refuses, the
            // screen stays open.
            if (apply()) minecraft.gui.setScreen(parent);
        }).bounds(x + 125, y + 155, 115, 20).build());
        // This must run after every button field has been assigned, because updateControls
        // dereferences each of them.
        updateControls();
    }

    private void updateControls() {
        boolean hasEngine = hasD3D12Engine();
        apiButton.setMessage(apiLabel());
        // With the chooser off, the API button is greyed out, but draftApi is kept and is still
        // saved by apply.
        apiButton.active = draftEnabled;
        applyButton.active = canApply(hasEngine);
        statusButton.setMessage(statusLabel(hasEngine));
        fpsPresetButton.active = hasEngine;
        engineSettingsButton.active = hasEngine;
    }

    private boolean canApply(boolean hasEngine) {
        // The only blocked case is DIRECT3D12 without the engine mod. OPENGL and VULKAN can always
        // be applied.
        return draftApi != D3D12Config.RenderingApi.DIRECT3D12 || hasEngine;
    }

    private static D3D12Config.RenderingApi normalizeApi(D3D12Config.RenderingApi api, boolean hasEngine) {
        return !hasEngine && api == D3D12Config.RenderingApi.DIRECT3D12 ? D3D12Config.RenderingApi.OPENGL : api;
    }

    private static D3D12Config.RenderingApi nextApi(D3D12Config.RenderingApi current, boolean hasEngine) {
        return switch (current) {
            case OPENGL -> D3D12Config.RenderingApi.VULKAN;
            case VULKAN -> hasEngine ? D3D12Config.RenderingApi.DIRECT3D12 : D3D12Config.RenderingApi.OPENGL;
            case DIRECT3D12 -> D3D12Config.RenderingApi.OPENGL;
        };
    }

    private static boolean hasD3D12Engine() {
        return FabricLoader.getInstance().isModLoaded("gl4dx12");
    }

    private Component statusLabel(boolean hasEngine) {
        // The draft is compared with the saved selection, which save updates. After a successful
        // apply, this branch stops matching and the live device is checked instead.
        if (draftApi != D3D12Config.selectedApi) {
            return Component.literal(apiName(draftApi) + " selected; Apply and restart to activate");
        }
        GpuDevice device = RenderSystem.tryGetDevice();
        if (device == null) {
            // No device exists yet, so the saved choice cannot be compared with a running backend.
            return Component.literal(apiName(draftApi) + " saved; restart to activate");
        }
        String activeBackend = device.getDeviceInfo().backendName();
        return matchesBackend(draftApi, activeBackend)
                ? Component.literal(apiName(draftApi) + " ACTIVE")
                : Component.literal(apiName(draftApi) + " saved; active backend: " + activeBackend);
    }

    private static boolean matchesBackend(D3D12Config.RenderingApi api, String backend) {
        // For example, a backend named "OpenGL 4.6" becomes "opengl 4.6" and matches OPENGL. A
        // name of exactly "gl" also matches.
        String normalized = backend.toLowerCase(Locale.ROOT);
        return switch (api) {
            case OPENGL -> normalized.contains("opengl") || normalized.equals("gl");
            case VULKAN -> normalized.contains("vulkan");
            case DIRECT3D12 -> normalized.contains("dx12") || normalized.contains("d3d12") || normalized.contains("direct3d");
        };
    }

    private static String apiName(D3D12Config.RenderingApi api) {
        return switch (api) {
            case OPENGL -> "OpenGL";
            case VULKAN -> "Vulkan";
            case DIRECT3D12 -> "D3D12";
        };
    }

    private Component enabledLabel() {
        return Component.literal("Chooser: " + (draftEnabled ? "ON" : "OFF"));
    }

    private Component apiLabel() {
        String label = switch (draftApi) {
            case OPENGL -> "OpenGL";
            case VULKAN -> "Vulkan";
            case DIRECT3D12 -> "Direct3D 12";
        };
        return Component.literal("API: " + label + " [SELECTED]");
    }

    private boolean apply() {
        // This check is repeated here because the OK button reaches apply even when the Apply
        // button is disabled.
        if (!canApply(hasD3D12Engine())) {
            return false;
        }
        // D3D12 has no vanilla preference value; it is stored as OPENGL here and the
        // backend order is taken from the saved D3D12 config instead.
        PreferredGraphicsApi preference = switch (draftApi) {
            case OPENGL, DIRECT3D12 -> PreferredGraphicsApi.OPENGL;
            case VULKAN -> PreferredGraphicsApi.VULKAN;
        };
        minecraft.options.preferredGraphicsBackend().set(preference);
        // Vanilla options are saved before the D3D12 file. If D3D12Config.save throws
        // IllegalStateException, that exception leaves this handler after the vanilla option has
        // already been written.
        minecraft.options.save();
        D3D12Config.save(draftEnabled, draftApi);
        // Refreshes the status line, which now compares against the newly saved selection.
        updateControls();
        return true;
    }

    @Override
    public void onClose() {
        // Closing returns to the parent without applying, so any unapplied drafts are discarded.
        minecraft.gui.setScreen(parent);
    }
}
