package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.model.ModelItem;

import javax.swing.ImageIcon;

/**
 * A node of the coverage tree: label, icon, children and the model item it stands for.
 */
public interface CoverageTreeNode {
    String getText();

    ImageIcon getIcon();

    int getChildCount();

    Object getChildAt(int index);

    /**
     * Nodes that stand for no model item return null.
     */
    default ModelItem getModelItem() {
        return null;
    }

    /**
     * Nodes holding nothing to free need not override this.
     */
    default void release() {
    }
}
