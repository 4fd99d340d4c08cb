package com.welvitro.soapui.ui.components.combobox;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class EnvironmentsComboBoxItemListener implements ItemListener {
    private final PinnableComboBox comboBox;
    private Object lastSelected;

    public EnvironmentsComboBoxItemListener(PinnableComboBox comboBox) {
        this.comboBox = comboBox;
        this.lastSelected = comboBox.getSelectedItem();
    }

    /** A pinned entry is a command, not a choice: the former selection comes back. */
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() != ItemEvent.SELECTED) {
            return;
        }
        Object item = e.getItem();
        if (item instanceof PinnableItem && ((PinnableItem) item).isPinned()) {
            if (lastSelected != null) {
                comboBox.setSelectedItem(lastSelected);
            }
        } else {
            lastSelected = item;
        }
    }
}
