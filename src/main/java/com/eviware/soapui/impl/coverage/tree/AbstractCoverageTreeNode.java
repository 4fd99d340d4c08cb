/*
 * Base class for coverage tree nodes that have a fixed label, an optional icon resource name and
 * an ordered list of child nodes. Subclasses supply the message text, the overall coverage and the
 * coverage for a single assertion. Children are appended with addChild and read back by position.
 * release walks the children recursively, so one call on a root reaches every descendant that is a
 * CoverageTreeNode.
 */
package com.eviware.soapui.impl.coverage.tree;

import com.eviware.soapui.impl.coverage.Coverage;
import com.eviware.soapui.impl.coverage.CoverageTreeNode;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.support.UISupport;

import java.util.LinkedList;
import java.util.List;

import javax.swing.ImageIcon;

public abstract class AbstractCoverageTreeNode implements CoverageTreeNode {
    private String text;
    private String iconName;
    private List<AbstractCoverageTreeNode> children = new LinkedList<AbstractCoverageTreeNode>();

    public AbstractCoverageTreeNode(String text, String iconName) {
        super();
        this.text = text;
        this.iconName = iconName;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public ImageIcon getIcon() {
        // The icon is loaded through UISupport on every call and is not cached. A null name gives
        // no icon, and every subclass in this package passes null.
        return iconName != null ? UISupport.createImageIcon(iconName) : null;
    }

    public abstract String getMessage();

    public abstract Coverage getCoverage();

    public abstract Coverage getAssertionCoverage(TestAssertion assertion);

    @Override
    public int getChildCount() {
        // children is set when the field is declared and is never reassigned in this class, so in
        // practice this returns the list size.
        return children != null ? children.size() : 0;
    }

    @Override
    public Object getChildAt(int index) {
        return children.get(index);
    }

    public void addChild(AbstractCoverageTreeNode ch) {
        children.add(ch);
    }

    @Override
    public ModelItem getModelItem() {
        return null;
    }

    @Override
    public void release() {
        // Depth-first release; only children that implement CoverageTreeNode are released, and
        // anything else is skipped.
        for (int c = 0; c < getChildCount(); c++) {
            Object child = getChildAt(c);
            if (child instanceof CoverageTreeNode) {
                ((CoverageTreeNode) child).release();
            }
        }

    }

}
