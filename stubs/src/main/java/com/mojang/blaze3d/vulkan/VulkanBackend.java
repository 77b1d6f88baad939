// Stand-in for Minecraft's Vulkan backend (not the real renderer).
package com.mojang.blaze3d.vulkan;

import com.mojang.blaze3d.systems.GpuBackend;
import com.mojang.blaze3d.systems.GpuDevice;

public class VulkanBackend implements GpuBackend {
    @Override
    public GpuDevice createDevice() {
        return new GpuDevice("Vulkan");
    }
}
