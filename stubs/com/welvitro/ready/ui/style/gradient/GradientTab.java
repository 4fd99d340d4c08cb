package com.welvitro.ready.ui.style.gradient;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public final class GradientTab {
    private GradientTab() {
    }

    public static GradientLabel gradientTab(String text, GradientLabel.Rounded rounded) {
        return new GradientLabel(text, rounded);
    }
}
