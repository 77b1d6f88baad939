// Stand-in for Minecraft's GpuDevice (not the real renderer): no GPU, only the name of the backend that made it.
package com.mojang.blaze3d.systems;

public class GpuDevice {
    private final DeviceInfo deviceInfo;

    public GpuDevice(String backendName) {
        deviceInfo = new DeviceInfo(backendName);
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public record DeviceInfo(String backendName) {
    }
}
