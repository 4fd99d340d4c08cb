package com.eviware.soapui.impl.coverage.panels;

import com.eviware.soapui.impl.coverage.Coverage;
import com.welvitro.ready.ui.style.CoverageColors;

import java.awt.Graphics;

import javax.swing.JLabel;

/**
 * Label painted as a bar: the message coverage share, the assertion coverage share drawn over it,
 * and the rest as uncovered, with the label text on top.
 */
public class CoverageBar extends JLabel {
    // some values. If null, there are none (e.g. no currentcoverage).
    private Coverage coverage = null;
    private boolean initialized;

    /**
     * Only sets the values and does not repaint. When initialized is false only the border is
     * drawn.
     */
    public void setCoverage(Coverage c, boolean initialized) {
        this.coverage = c;
        this.initialized = initialized;
    }

    @Override
    protected void paintComponent(Graphics g) {
        int width = getWidth();
        int top = 1;
        int height = getHeight() - 1;
        if (coverage != null) {
            final int elementCount = coverage.getElementCount();
            int coverageCount = coverage.getCoverageCount();
            int assertionCoverageCount = coverage.getAssertionCoverageCount();
            // calculate how much of the bar each coverage kind fills.
            float coverageFloat = elementCount == 0 ? 1 : ((float) coverageCount / elementCount); // if there are no elements, we should have full coverage
            float assertionCoverage = elementCount == 0 ? 1 : ((float) assertionCoverageCount / elementCount); // if there are no elements, we should have full coverage
            // A bar without elements is filled with the NO_ELEMENTS color, which matches its
            // text color.
            if (initialized) {
                if (elementCount == 0) {
                    g.setColor(CoverageColors.NO_ELEMENTS);
                    g.fillRect(0, top, width, height);
                } else {
                    g.setColor(CoverageColors.MESSAGE_COVERAGE);
                    float greenWidth = coverageFloat * width;
                    g.fillRect(0, top, (int) greenWidth, height);

                    g.setColor(CoverageColors.ASSERTION_COVERAGE);
                    float darkGreenWidth = assertionCoverage * width;
                    // The uncovered area starts where the wider of the two filled regions ends.
                    // For example, on a 100 pixel bar with 50 and 70 pixels filled, it starts at
                    // 70.
                    if (darkGreenWidth > greenWidth) {
                        greenWidth = darkGreenWidth;
                    }
                    g.fillRect(0, top, (int) darkGreenWidth, height);

                    g.setColor(CoverageColors.NO_COVERAGE);
                    g.fillRect((int) greenWidth, top, width - (int) greenWidth, height);
                }
            }
            // Always draw the progressbar border
            g.setColor(CoverageColors.FONT_COLOR);
            g.drawRect(0, top, width - 1, height - 1);
            // if there are no elements, use a separate text color so that
            // the text stays visible.
            if (initialized && (elementCount == 0)) {
                setForeground(CoverageColors.NO_ELEMENTS_FG);
            } else {
                setForeground(CoverageColors.FONT_COLOR);
            }
        }
        super.paintComponent(g);
    }
}
