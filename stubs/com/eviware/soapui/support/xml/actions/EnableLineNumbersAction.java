package com.eviware.soapui.support.xml.actions;

import org.fife.ui.rtextarea.RTextScrollPane;

import javax.swing.AbstractAction;
import java.awt.event.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Shows or hides the line numbers of a syntax text area.
 */
public class EnableLineNumbersAction extends AbstractAction {
    private final RTextScrollPane scrollPane;

    public EnableLineNumbersAction(RTextScrollPane scrollPane, String title) {
        super(title);
        this.scrollPane = scrollPane;
    }

    public void actionPerformed(ActionEvent e) {
        scrollPane.setLineNumbersEnabled(!scrollPane.getLineNumbersEnabled());
    }
}
