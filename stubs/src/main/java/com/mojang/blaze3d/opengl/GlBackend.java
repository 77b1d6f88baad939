// Stand-in for Minecraft's OpenGL backend (not the real renderer).
package com.mojang.blaze3d.opengl;

import com.mojang.blaze3d.systems.GpuBackend;
import com.mojang.blaze3d.systems.GpuDevice;

public class GlBackend implements GpuBackend {
    @Override
    public GpuDevice createDevice() {
        return new GpuDevice("OpenGL");
    }
}
