package com.eviware.soapui.model.tree.nodes;

import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.tree.AbstractModelItemTreeNode;
import com.eviware.soapui.model.tree.SoapUITreeModel;
import com.eviware.soapui.model.tree.SoapUITreeNode;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class TestCaseTreeNode extends AbstractModelItemTreeNode<TestCase> {
    public TestCaseTreeNode(TestCase testCase, SoapUITreeNode parent, SoapUITreeModel treeModel) {
        super(testCase, parent, treeModel);
    }

    public TestCase getTestCase() {
        return getModelItem();
    }
}
