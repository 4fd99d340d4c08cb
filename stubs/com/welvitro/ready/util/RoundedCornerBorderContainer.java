package com.welvitro.ready.util;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a panel that holds
 * one component inside a rounded border.
 */
public class RoundedCornerBorderContainer extends JPanel {
    private final Color borderColor;
    private final int arc;
    private RoundedCornerBorderView view = RoundedCornerBorderView.FULL;

    public RoundedCornerBorderContainer(JComponent component, Color borderColor, int arc) {
        super(new BorderLayout());
        this.borderColor = borderColor;
        this.arc = arc;
        add(component, BorderLayout.CENTER);
        updateBorder();
    }

    public RoundedCornerBorderView getView() {
        return view;
    }

    public void setView(RoundedCornerBorderView view) {
        this.view = view;
        updateBorder();
    }

    private void updateBorder() {
        RoundedCornerBorder border = new RoundedCornerBorder(borderColor, arc);
        border.setShouldHideRightSide(view == RoundedCornerBorderView.LEFT);
        border.setShouldHideLeftSide(view == RoundedCornerBorderView.RIGHT);
        setBorder(border);
        repaint();
    }
}
