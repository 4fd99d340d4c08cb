/*
 * A composite coverage that is also a coverage tree node. Subclasses fill it in init from a
 * CoverageConfig. Calling release cascades to the child tree nodes before this node drops its own
 * model item.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.model.ModelItem;

public abstract class AbstractCompositeCoverage<T extends ModelItem> extends CompositeCoverage<T> implements
        CoverageTreeNode {

    public AbstractCompositeCoverage(T modelItem, Type type) {
        super(modelItem, type);
    }

    /**
     * Subclasses build their child coverages here from the given options; any failure is passed to
     * the caller as an exception.
     */
    abstract void init(CoverageConfig config) throws Exception;

    @Override
    public void release() {
        // Children that are not CoverageTreeNode instances are skipped. Each tree-node child is
        // released before this node's own model item is cleared by super.release.
        for (int c = 0; c < getChildCount(); c++) {
            Object child = getChildAt(c);
            if (child instanceof CoverageTreeNode) {
                ((CoverageTreeNode) child).release();
            }
        }
        super.release();
    }
}
