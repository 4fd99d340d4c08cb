package com.welvitro.ready.util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

import javax.swing.border.AbstractBorder;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a one-pixel border
 * with rounded corners in the given colour. Sides can be left out, so two bordered components can
 * sit against each other as one.
 */
public class RoundedCornerBorder extends AbstractBorder {
    private static final int DEFAULT_ARC = 6;
    private final Color color;
    private final int arc;
    private boolean shouldHideBottomSide;
    private boolean shouldHideLeftSide;
    private boolean shouldHideRightSide;

    public RoundedCornerBorder(Color color) {
        this(color, DEFAULT_ARC);
    }

    public RoundedCornerBorder(Color color, int arc) {
        this.color = color;
        this.arc = arc;
    }

    public Color getColor() {
        return color;
    }

    public int getArc() {
        return arc;
    }

    public void setShouldHideBottomSide(boolean shouldHideBottomSide) {
        this.shouldHideBottomSide = shouldHideBottomSide;
    }

    public void setShouldHideLeftSide(boolean shouldHideLeftSide) {
        this.shouldHideLeftSide = shouldHideLeftSide;
    }

    public void setShouldHideRightSide(boolean shouldHideRightSide) {
        this.shouldHideRightSide = shouldHideRightSide;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(color);
            g2.setStroke(new BasicStroke(1f));
            // Hidden sides are pushed out of the clip, so only the visible ones are drawn.
            int left = shouldHideLeftSide ? x - arc : x;
            int right = shouldHideRightSide ? x + width + arc : x + width - 1;
            int bottom = shouldHideBottomSide ? y + height + arc : y + height - 1;
            Shape clip = g2.getClip();
            g2.clipRect(x, y, width, height);
            g2.draw(new RoundRectangle2D.Float(left, y, right - left, bottom - y, arc, arc));
            g2.setClip(clip);
        } finally {
            g2.dispose();
        }
    }

    @Override
    public Insets getBorderInsets(Component c) {
        return new Insets(1, shouldHideLeftSide ? 0 : 1, shouldHideBottomSide ? 0 : 1, shouldHideRightSide ? 0 : 1);
    }

    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
        Insets own = getBorderInsets(c);
        insets.set(own.top, own.left, own.bottom, own.right);
        return insets;
    }
}
