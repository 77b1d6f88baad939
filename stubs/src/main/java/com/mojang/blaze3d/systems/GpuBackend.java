// Stand-in for Minecraft's GpuBackend (not the real renderer): creates the device of one graphics API.
package com.mojang.blaze3d.systems;

public interface GpuBackend {
    GpuDevice createDevice();
}
