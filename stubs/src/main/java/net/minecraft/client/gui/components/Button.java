// Stand-in for Minecraft's Button (not the real game): a label, bounds, a tooltip, and a press that needs it active.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button {
    public final int x;
    public final int y;
    public boolean active = true;
    private Component message;
    private final Tooltip tooltip;
    private final OnPress onPress;

    private Button(Builder builder) {
        x = builder.x;
        y = builder.y;
        message = builder.message;
        tooltip = builder.tooltip;
        onPress = builder.onPress;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    public Tooltip getTooltip() {
        return tooltip;
    }

    public void onPress() {
        if (active) {
            onPress.onPress(this);
        }
    }

    public interface OnPress {
        void onPress(Button button);
    }

    public static final class Builder {
        private final Component message;
        private final OnPress onPress;
        private Tooltip tooltip;
        private int x;
        private int y;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /**
         * Width and height are ignored in this stub, unlike Minecraft's builder, which keeps them
         * as the button's size.
         */
        public Builder bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder tooltip(Tooltip tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public Button build() {
            return new Button(this);
        }
    }
}
