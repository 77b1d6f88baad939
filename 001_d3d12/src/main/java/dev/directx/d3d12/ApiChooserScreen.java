/*
 * Lets the player choose whether the pause-screen API button is shown and which graphics backend
 * to use, editing drafts that reach D3D12Config only through apply. The constructor fits the
 * stored choice to whether the engine mod is loaded. Each button changes a draft and calls
 * updateControls, which recomputes labels and active states from the drafts and engine presence.
 * Apply, and OK through it, writes Minecraft's own backend option and then the chooser config;
 * Escape leaves without saving.
 */
package dev.directx.d3d12;

import com.xgdt.dx12.gui.Dx12SettingsScreen;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.PreferredGraphicsApi;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

final class ApiChooserScreen extends Screen {
    private static final int BUTTON_WIDTH = 320;

    private final Screen parent;
    /**
     * These hold pending values edited by the buttons; D3D12Config keeps the stored values until
     * apply succeeds, and onClose drops the drafts.
     */
    private boolean draftEnabled;
    private D3D12Config.RenderingApi draftApi;
    private Button apiButton;
    private Button statusButton;
    private Button ramInfoButton;
    private Button engineSettingsButton;
    private Button applyButton;

    ApiChooserScreen(Screen parent) {
        super(Component.literal("Rendering API"));
        this.parent = parent;
        this.draftEnabled = D3D12Config.chooserEnabled;
        this.draftApi = normalizeApi(D3D12Config.selectedApi, hasD3D12Engine());
    }

    @Override
    protected void init() {
        // Centers the 320-wide column, so a width of 480 gives left 240 - 160 = 80; rows sit 25
        // apart, starting 50 above the middle, and Apply and OK share the last row.
        int left = width / 2 - BUTTON_WIDTH / 2;
        int top = height / 2 - 50;

        addRenderableWidget(Button.builder(enabledLabel(), button -> {
            draftEnabled = !draftEnabled;
            button.setMessage(enabledLabel());
            updateControls();
        }).bounds(left, top, BUTTON_WIDTH, 20).build());

        // Each click advances the draft through nextApi; updateControls greys this button while
        // the chooser toggle is OFF.
        apiButton = Button.builder(apiLabel(), button -> {
            draftApi = nextApi(draftApi, hasD3D12Engine());
            updateControls();
        }).bounds(left, top + 25, BUTTON_WIDTH, 20)
                .tooltip(Tooltip.create(Component.literal("Select a graphics backend. Apply the selection and restart Minecraft to use it.")))
                .build();
        addRenderableWidget(apiButton);

        statusButton = Button.builder(Component.empty(), button -> {})
                .bounds(left, top + 50, BUTTON_WIDTH, 20)
                .build();
        statusButton.active = false;
        addRenderableWidget(statusButton);

        // Informational only; the button is disabled.
        ramInfoButton = Button.builder(Component.literal("RAM is controlled by the Minecraft launcher"), button -> {})
                .bounds(left, top + 75, BUTTON_WIDTH, 20)
                .build();
        ramInfoButton.active = false;
        addRenderableWidget(ramInfoButton);

        engineSettingsButton = Button.builder(Component.literal("D3D12 engine settings (anti-aliasing)"), button -> minecraft.gui.setScreen(new Dx12SettingsScreen(this)))
                .bounds(left, top + 100, BUTTON_WIDTH, 20)
                .build();
        addRenderableWidget(engineSettingsButton);

        applyButton = Button.builder(Component.literal("Apply"), button -> apply())
                .bounds(left, top + 130, 115, 20)
                .build();
        addRenderableWidget(applyButton);

        // OK goes through the same apply path and stays on this screen when apply refuses the
        // draft.
        addRenderableWidget(Button.builder(Component.literal("OK"), button -> {
            if (apply()) {
                minecraft.gui.setScreen(parent);
            }
        }).bounds(left + 125, top + 130, 115, 20).build());

        // Must come after every field above is assigned, since updateControls dereferences the
        // API, Apply, status and engine buttons.
        updateControls();
    }

    private void updateControls() {
        boolean engineAvailable = hasD3D12Engine();
        apiButton.setMessage(apiLabel());
        apiButton.active = draftEnabled;
        applyButton.active = canApply(engineAvailable);
        statusButton.setMessage(statusLabel(engineAvailable));
        engineSettingsButton.active = engineAvailable;
    }

    /**
     * Refuses only a Direct3D 12 draft without the engine: DIRECT3D12 with the mod absent gives
     * false, while VULKAN or OPENGL always pass.
     */
    private boolean canApply(boolean engineAvailable) {
        return draftApi != D3D12Config.RenderingApi.DIRECT3D12 || engineAvailable;
    }

    private static D3D12Config.RenderingApi normalizeApi(D3D12Config.RenderingApi api, boolean engineAvailable) {
        // OpenGL is replaced by D3D12 when the engine is installed; D3D12 needs the engine.
        if (engineAvailable && api == D3D12Config.RenderingApi.OPENGL) {
            return D3D12Config.RenderingApi.DIRECT3D12;
        }
        if (!engineAvailable && api == D3D12Config.RenderingApi.DIRECT3D12) {
            return D3D12Config.RenderingApi.OPENGL;
        }
        return api;
    }

    /**
     * Without the engine, VULKAN goes to OPENGL and anything else goes to VULKAN, so DIRECT3D12
     * leaves the cycle. With the engine, the cycle is DIRECT3D12 to VULKAN and back, so OPENGL is
     * never returned.
     */
    private static D3D12Config.RenderingApi nextApi(D3D12Config.RenderingApi current, boolean engineAvailable) {
        if (engineAvailable) {
            return switch (current) {
                case DIRECT3D12 -> D3D12Config.RenderingApi.VULKAN;
                case VULKAN, OPENGL -> D3D12Config.RenderingApi.DIRECT3D12;
            };
        }
        return current == D3D12Config.RenderingApi.VULKAN
                ? D3D12Config.RenderingApi.OPENGL
                : D3D12Config.RenderingApi.VULKAN;
    }

    /**
     * Asked on every call rather than cached, so each refresh and each apply checks the Fabric
     * loader for this mod id.
     */
    private static boolean hasD3D12Engine() {
        return FabricLoader.getInstance().isModLoaded("gl4dx12");
    }

    private Component statusLabel(boolean engineAvailable) {
        return Component.literal(switch (draftApi) {
            case DIRECT3D12 -> engineAvailable
                    ? "D3D12 selected; restart Minecraft after applying"
                    : "Install the D3D12 engine to enable this backend";
            case VULKAN -> engineAvailable
                    ? "Vulkan tried first; engine may fall back to D3D12"
                    : "Vulkan tried first; Minecraft may fall back to OpenGL";
            case OPENGL -> engineAvailable
                    ? "Unavailable while D3D12 engine is installed"
                    : "OpenGL is Minecraft's default renderer";
        });
    }

    private Component enabledLabel() {
        return Component.literal("Chooser: " + (draftEnabled ? "ON" : "OFF"));
    }

    private Component apiLabel() {
        String label = switch (draftApi) {
            case DIRECT3D12 -> "Direct3D 12";
            case VULKAN -> "Vulkan";
            case OPENGL -> "OpenGL";
        };
        return Component.literal("API: " + label);
    }

    /**
     * Returns false and writes nothing when canApply rejects the draft. Otherwise the game's
     * backend option is set and its options saved before D3D12Config.save runs, so an
     * IllegalStateException from that save leaves the game option already stored.
     */
    private boolean apply() {
        boolean engineAvailable = hasD3D12Engine();
        if (!canApply(engineAvailable)) {
            return false;
        }

        // Minecraft's own option only knows Vulkan and OpenGL; D3D12 is stored as OpenGL.
        PreferredGraphicsApi preference = switch (draftApi) {
            case DIRECT3D12, OPENGL -> PreferredGraphicsApi.OPENGL;
            case VULKAN -> PreferredGraphicsApi.VULKAN;
        };

        minecraft.options.preferredGraphicsBackend().set(preference);
        minecraft.options.save();
        D3D12Config.save(draftEnabled, draftApi);
        updateControls();
        return true;
    }

    /**
     * Escape returns to the parent without applying, discarding the drafts.
     */
    @Override
    public void onClose() {
        minecraft.gui.setScreen(parent);
    }
}
