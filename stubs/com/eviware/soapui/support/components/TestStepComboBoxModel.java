package com.eviware.soapui.support.components;

import com.eviware.soapui.model.testsuite.TestCase;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class TestStepComboBoxModel extends AbstractListModel<String> implements ComboBoxModel<String> {
    private final TestCase testCase;
    private Object selectedItem;

    public TestStepComboBoxModel(TestCase testCase) {
        this.testCase = testCase;
    }

    @Override
    public int getSize() {
        return testCase == null ? 0 : testCase.getTestStepCount();
    }

    @Override
    public String getElementAt(int index) {
        return testCase.getTestStepAt(index).getName();
    }

    @Override
    public void setSelectedItem(Object item) {
        selectedItem = item;
        fireContentsChanged(this, -1, -1);
    }

    @Override
    public Object getSelectedItem() {
        return selectedItem;
    }

    public void release() {
    }
}
