package dev.directx.d3d12.mixin;

import com.mojang.blaze3d.opengl.GlBackend;
import com.mojang.blaze3d.systems.GpuBackend;
import com.mojang.blaze3d.vulkan.VulkanBackend;
import com.xgdt.dx12.dx12.Dx12Backend;

import dev.directx.d3d12.D3D12Config;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.PreferredGraphicsApi;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Replaces the backend order with one derived from the saved D3D12 config.
@Mixin(value = PreferredGraphicsApi.class, priority = 900)
abstract class PreferredGraphicsApiMixin {
    /**
     * Runs after the vanilla method and replaces its result, so the vanilla OpenGL/Vulkan
     * preference order is ignored.
     */
    @Inject(method = "getBackendsToTry", at = @At("RETURN"), cancellable = true)
    private void d3d12$selectBackend(CallbackInfoReturnable<GpuBackend[]> callback) {
        // The first entry is the chosen API and the rest are fallbacks; Dx12Backend is not among
        // them when OPENGL is chosen or the gl4dx12 engine mod, which holds its class, is not loaded.
        boolean hasEngine = FabricLoader.getInstance().isModLoaded("gl4dx12");
        GpuBackend[] preference = switch (D3D12Config.selectedApi()) {
            case OPENGL -> new GpuBackend[]{new GlBackend(), new VulkanBackend()};
            case VULKAN -> hasEngine ? new GpuBackend[]{new VulkanBackend(), new Dx12Backend(), new GlBackend()} : new GpuBackend[]{new VulkanBackend(), new GlBackend()};
            case DIRECT3D12 -> hasEngine ? new GpuBackend[]{new Dx12Backend(), new GlBackend(), new VulkanBackend()} : new GpuBackend[]{new GlBackend(), new VulkanBackend()};
        };
        callback.setReturnValue(preference);
    }
}
