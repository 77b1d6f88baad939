// Stand-in for Minecraft's RenderSystem (not the real renderer): the device the game started, if any.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private static GpuDevice device;

    private RenderSystem() {
    }

    public static void initRenderer(GpuDevice started) {
        device = started;
    }

    public static GpuDevice tryGetDevice() {
        return device;
    }
}
