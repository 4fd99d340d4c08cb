package com.eviware.soapui.support.xml.actions;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

import javax.swing.AbstractAction;
import javax.swing.Action;
import java.awt.event.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Toggles whether the text can be edited (shown as a check box menu item).
 */
public class SetTextEditableAction extends AbstractAction {
    private final RSyntaxTextArea textArea;

    public SetTextEditableAction(RSyntaxTextArea textArea) {
        super("Editable");
        this.textArea = textArea;
        putValue(Action.SELECTED_KEY, textArea.isEditable());
    }

    public boolean getState() {
        return Boolean.TRUE.equals(getValue(Action.SELECTED_KEY));
    }

    public void actionPerformed(ActionEvent e) {
        boolean editable = !textArea.isEditable();
        textArea.setEditable(editable);
        putValue(Action.SELECTED_KEY, editable);
    }
}
