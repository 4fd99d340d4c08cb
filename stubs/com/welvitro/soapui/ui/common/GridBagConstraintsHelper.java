package com.welvitro.soapui.ui.common;

import javax.swing.Box;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class GridBagConstraintsHelper extends GridBagConstraints {
    public GridBagConstraintsHelper() {
        gridx = 0;
        gridy = 0;
    }

    public GridBagConstraintsHelper fillHorizontally() {
        fill = HORIZONTAL;
        return this;
    }

    public GridBagConstraintsHelper fillBoth() {
        fill = BOTH;
        return this;
    }

    public GridBagConstraintsHelper setAnchor(int anchor) {
        this.anchor = anchor;
        return this;
    }

    public GridBagConstraintsHelper setWeights(float weightX, float weightY) {
        this.weightx = weightX;
        this.weighty = weightY;
        return this;
    }

    public GridBagConstraintsHelper nextRow() {
        gridy++;
        gridx = 0;
        return this;
    }

    public GridBagConstraintsHelper nextColumn() {
        gridx++;
        return this;
    }

    /** Adds a strut of the given height in a row of its own. */
    public void insertEmptyRow(Container container, int height) {
        nextRow();
        container.add(Box.createRigidArea(new Dimension(0, height)), clone());
    }
}
