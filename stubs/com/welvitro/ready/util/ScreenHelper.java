package com.welvitro.ready.util;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public final class ScreenHelper {
    private ScreenHelper() {
    }

    private static double scale() {
        return GraphicsEnvironment.isHeadless() ? 1.0 : Math.max(1.0, Toolkit.getDefaultToolkit().getScreenResolution() / 96.0);
    }

    public static int getScaledValue(int value) {
        return (int) Math.round(value * scale());
    }

    public static Dimension getScaledDimension(int width, int height) {
        return new Dimension(getScaledValue(width), getScaledValue(height));
    }
}
