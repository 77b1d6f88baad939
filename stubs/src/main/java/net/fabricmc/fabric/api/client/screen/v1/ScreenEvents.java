// Stand-in for Fabric API's ScreenEvents (not the real Fabric API): AFTER_INIT, fired by the game after a screen's init.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class ScreenEvents {
    public static final Event AFTER_INIT = new Event();

    private ScreenEvents() {
    }

    public interface AfterInit {
        void afterInit(Minecraft client, Screen screen, int scaledWidth, int scaledHeight);
    }

    public static final class Event {
        private final List<AfterInit> listeners = new ArrayList<>();

        public void register(AfterInit listener) {
            listeners.add(listener);
        }

        public AfterInit invoker() {
            return (client, screen, scaledWidth, scaledHeight) ->
                    listeners.forEach(listener -> listener.afterInit(client, screen, scaledWidth, scaledHeight));
        }
    }
}
