package com.eviware.soapui.support.swing;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;

import javax.swing.JList;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ModelItemListMouseListener extends MouseAdapter {
    private final boolean selectOnly;

    public ModelItemListMouseListener() {
        this(true);
    }

    /** With showDesktopPanel false, a double click only selects the item in the navigator. */
    public ModelItemListMouseListener(boolean showDesktopPanel) {
        this.selectOnly = !showDesktopPanel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() < 2 || !(e.getSource() instanceof JList)) {
            return;
        }
        Object value = ((JList<?>) e.getSource()).getSelectedValue();
        if (value instanceof ModelItem) {
            if (selectOnly) {
                UISupport.select((ModelItem) value);
            } else {
                UISupport.selectAndShow((ModelItem) value);
            }
        }
    }
}
