package org.syntax.jedit;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Stand-in for the host platform's copy of the jEdit syntax text area: its editing actions.
 */
public class InputHandler {
    /** Copies the text of the text area the event comes from to the clipboard. */
    public static class clip_copy extends AbstractAction {
        public clip_copy() {
            super("Copy");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            for (Object source = e.getSource(); source instanceof java.awt.Component component;
                 source = component.getParent()) {
                if (component instanceof JEditTextArea textArea) {
                    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(textArea.getText()), null);
                    return;
                }
            }
        }
    }
}
