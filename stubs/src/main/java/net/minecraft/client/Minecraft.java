// Stand-in for Minecraft's client (not the real game): its options and the open screen, switched through gui.
package net.minecraft.client;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.gui.screens.Screen;

public class Minecraft {
    public final Options options;
    public final Gui gui = new Gui();
    private Screen screen;

    public Minecraft(Options options) {
        this.options = options;
    }

    public Screen screen() {
        return screen;
    }

    public final class Gui {
        /** Opens a screen (null: back to the game) at the scaled size of an 854x480 window. */
        public void setScreen(Screen next) {
            screen = next;
            if (next != null) {
                next.init(Minecraft.this, 427, 240);
                ScreenEvents.AFTER_INIT.invoker().afterInit(Minecraft.this, next, next.width, next.height);
            }
        }
    }
}
