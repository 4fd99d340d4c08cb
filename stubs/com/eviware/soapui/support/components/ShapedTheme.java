package com.eviware.soapui.support.components;

import net.infonode.gui.colorprovider.ColorProvider;
import net.infonode.gui.colorprovider.FixedColorProvider;
import net.infonode.tabbedpanel.theme.ShapedGradientTheme;

import java.awt.Color;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ShapedTheme extends ShapedGradientTheme {
    private final Color tabBackground;
    private final Color activeTabBackground;

    public ShapedTheme() {
        super();
        tabBackground = null;
        activeTabBackground = null;
    }

    public ShapedTheme(float leftSlope, float rightSlope, int raised, ColorProvider lineColor,
                       ColorProvider highlightColor, Color tabBackground, Color activeTabBackground) {
        super(leftSlope, rightSlope, raised, lineColor, highlightColor);
        this.tabBackground = tabBackground;
        this.activeTabBackground = activeTabBackground;
        if (tabBackground != null) {
            getTitledTabProperties().getNormalProperties().getComponentProperties()
                    .setBackgroundColor(tabBackground);
        }
        if (activeTabBackground != null) {
            getTitledTabProperties().getHighlightedProperties().getComponentProperties()
                    .setBackgroundColor(activeTabBackground);
        }
    }

    public ColorProvider getTabBackground() {
        return tabBackground == null ? null : new FixedColorProvider(tabBackground);
    }

    public Color getActiveTabBackground() {
        return activeTabBackground;
    }

    @Override
    public String getName() {
        return "Shaped Theme";
    }
}
