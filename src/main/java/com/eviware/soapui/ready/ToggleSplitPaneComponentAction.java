/*
 * Shows or hides one component of a split pane as a toggle action, which can also be fired by a
 * ToggleViewItemMessage whose name equals the action name. Hiding saves the divider position and
 * collapses the divider toward the component's side; showing restores the saved position, or the
 * default proportion if none is saved.
 */
package com.eviware.soapui.ready;

import com.eviware.soapui.support.action.swing.ToggleAction;
import com.eviware.soapui.ui.ToggleViewItemMessage;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JSplitPane;

import net.engio.mbassy.listener.Handler;

public class ToggleSplitPaneComponentAction extends AbstractAction implements ToggleAction {
    private final JComponent component;
    private final JSplitPane splitPane;
    /**
     * Proportion of the split, from 0 to 1, used when no position has been saved; it is passed to
     * the double overload of setDividerLocation.
     */
    private final float defaultDividerLocation;
    /**
     * Divider width restored on show; it is taken from the split pane at construction and can be
     * replaced through setDividerSize.
     */
    private int dividerSize;
    /**
     * 0 means no position is saved, so a divider that really sat at 0 also falls back to the
     * default.
     */
    private int savedLocation;

    public ToggleSplitPaneComponentAction(String name, JComponent component, JSplitPane splitPane, float defaultDividerLocation) {
        super(name);
        dividerSize = splitPane.getDividerSize();
        this.component = component;
        this.splitPane = splitPane;
        this.defaultDividerLocation = defaultDividerLocation;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (component.isVisible()) {
            savedLocation = splitPane.getDividerLocation();
            component.setVisible(false);
            splitPane.setDividerSize(0);
            // Pushes the divider to the hidden component's edge: 0.0 when it is the left
            // component, 1.0 otherwise.
            if(splitPane.getLeftComponent() == component) {
                splitPane.setDividerLocation(0d);
            }
            else {
                splitPane.setDividerLocation(1.0d);
            }
        } else {
            component.setVisible(true);
            splitPane.setDividerSize(dividerSize);
            // For example, a default of 0.25 on a first show places the divider at a quarter of
            // the split width.
            if(savedLocation == 0) {
                splitPane.setDividerLocation(defaultDividerLocation);
            } else {
                splitPane.setDividerLocation(savedLocation);
            }
        }
    }

    /**
     * Reports visibility, which is the toggle state shown by the UI.
     */
    public boolean getState() {
        return component.isVisible();
    }

    @Handler
    public void handleToggleViewItemMessage(ToggleViewItemMessage m) {
        if (m.getName().equals(getValue(Action.NAME))) {
            toggle();
        }
    }

    public void toggle() {
        actionPerformed(null);
    }

    public void setDividerSize(int dividerSize) {
        this.dividerSize = dividerSize;
    }
}
