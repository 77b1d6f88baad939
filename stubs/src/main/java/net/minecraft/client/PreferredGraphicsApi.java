// Stand-in for Minecraft's PreferredGraphicsApi (not the real game): the backends the game tries, first one first.
package net.minecraft.client;

import com.mojang.blaze3d.opengl.GlBackend;
import com.mojang.blaze3d.systems.GpuBackend;
import com.mojang.blaze3d.vulkan.VulkanBackend;

public enum PreferredGraphicsApi {
    OPENGL,
    VULKAN;

    public GpuBackend[] getBackendsToTry() {
        return this == VULKAN
                ? new GpuBackend[]{new VulkanBackend(), new GlBackend()}
                : new GpuBackend[]{new GlBackend(), new VulkanBackend()};
    }
}
