// Stand-in for the gl4dx12 engine's Direct3D 12 backend (not the real engine): no GPU, its device names the backend.
package com.xgdt.dx12.dx12;

import com.mojang.blaze3d.systems.GpuBackend;
import com.mojang.blaze3d.systems.GpuDevice;

public class Dx12Backend implements GpuBackend {
    @Override
    public GpuDevice createDevice() {
        return new GpuDevice("Direct3D 12");
    }
}
