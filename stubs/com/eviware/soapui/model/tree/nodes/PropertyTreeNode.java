package com.eviware.soapui.model.tree.nodes;

import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.tree.AbstractModelItemTreeNode;
import com.eviware.soapui.model.tree.SoapUITreeModel;
import com.eviware.soapui.model.tree.SoapUITreeNode;
import com.eviware.soapui.model.tree.nodes.support.EmptyModelItem;
import com.eviware.soapui.support.UISupport;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class PropertyTreeNode extends AbstractModelItemTreeNode<PropertyTreeNode.PropertyModelItem> {
    public PropertyTreeNode(TestProperty property, SoapUITreeNode parent, SoapUITreeModel treeModel) {
        super(new PropertyModelItem(property, false), parent, treeModel);
    }

    @Override
    public boolean isLeaf() {
        return true;
    }

    /** Wraps a test property so that it can sit in a tree of model items. */
    public static class PropertyModelItem extends EmptyModelItem {
        private final TestProperty property;
        private String xpath;

        public PropertyModelItem(TestProperty property, boolean showValue) {
            super(showValue ? property.getName() + " : " + property.getValue() : property.getName(),
                    UISupport.createImageIcon("/property.png"));
            this.property = property;
        }

        public TestProperty getProperty() {
            return property;
        }

        /** The path inside the property's XML value that a drag or expansion points at, or null. */
        public String getXPath() {
            return xpath;
        }

        public void setXPath(String xpath) {
            this.xpath = xpath;
        }
    }
}
