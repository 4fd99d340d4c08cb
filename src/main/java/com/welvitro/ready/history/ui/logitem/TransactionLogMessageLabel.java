/*
 * Label that shows one transaction-log message and carries, through the TestItemComponent getters,
 * a diff flag and an associated object of any type. The class has no setters, so both values are
 * set only at construction.
 */
package com.welvitro.ready.history.ui.logitem;

import com.welvitro.ready.ui.style.gradient.TestItemComponent;

import javax.swing.JLabel;

public class TransactionLogMessageLabel extends JLabel implements TestItemComponent {
    private boolean diff;
    private Object associatedItem;

    public TransactionLogMessageLabel(String text, boolean diff, Object associatedItem) {
        super(text);
        this.diff = diff;
        this.associatedItem = associatedItem;
    }

    @Override
    public boolean isDiff() {
        return diff;
    }

    @Override
    public Object getAssociatedItem() {
        return associatedItem;
    }
}
