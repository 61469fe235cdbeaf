/*
 * Immutable style for the trigger retry button, made only through its nested builder, which copies
 * the three values on build(). TriggerAdActivity resolves them as a color resource for the
 * background and ripple, a dimension resource for the corner radius and a color resource for the
 * text.
 */
package com.daldato.outerads.ad.trigger;

/**
 * Settings for the TriggerAdActivity button.
 */
public class TriggerButtonStyle {
    private int backgroundColor;
    private int cornerRadius;
    private int textColor;

    private TriggerButtonStyle(ButtonStyleBuilder builder) {
        backgroundColor = builder.backgroundColor;
        cornerRadius = builder.cornerRadius;
        textColor = builder.textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Fields left unset stay 0, and build() can be called again to make more styles from the same
     * settings.
     */
    public static class ButtonStyleBuilder {
        private int backgroundColor;
        private int cornerRadius;
        private int textColor;

        public ButtonStyleBuilder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public ButtonStyleBuilder setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public ButtonStyleBuilder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public TriggerButtonStyle build() {
            return new TriggerButtonStyle(this);
        }

    }
}
