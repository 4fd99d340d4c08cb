package com.eviware.soapui.support.components;

import com.eviware.soapui.model.testsuite.TestStep;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class TestStepPropertyComboBoxModel extends AbstractListModel<String> implements ComboBoxModel<String> {
    private TestStep testStep;
    private Object selectedItem;

    public TestStepPropertyComboBoxModel(TestStep testStep) {
        this.testStep = testStep;
    }

    public void setTestStep(TestStep testStep) {
        int oldSize = getSize();
        this.testStep = testStep;
        selectedItem = null;
        if (oldSize > 0) {
            fireIntervalRemoved(this, 0, oldSize - 1);
        }
        if (getSize() > 0) {
            fireIntervalAdded(this, 0, getSize() - 1);
        }
    }

    public TestStep getTestStep() {
        return testStep;
    }

    @Override
    public int getSize() {
        return testStep == null ? 0 : testStep.getPropertyNames().length;
    }

    @Override
    public String getElementAt(int index) {
        return testStep.getPropertyNames()[index];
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
        testStep = null;
    }
}
