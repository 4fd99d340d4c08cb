package com.eviware.soapui.support.xml.actions;

import com.eviware.soapui.support.UISupport;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

import javax.swing.AbstractAction;
import javax.swing.text.BadLocationException;
import java.awt.event.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Asks for a line number and moves the caret there.
 */
public class GoToLineAction extends AbstractAction {
    private final RSyntaxTextArea textArea;

    public GoToLineAction(RSyntaxTextArea textArea, String title) {
        super(title);
        this.textArea = textArea;
    }

    public void actionPerformed(ActionEvent e) {
        String line = UISupport.prompt("Enter line number (1.." + textArea.getLineCount() + ")", "Go To Line", "");
        if (line == null) {
            return;
        }
        try {
            int ix = Math.max(0, Math.min(Integer.parseInt(line.trim()) - 1, textArea.getLineCount() - 1));
            textArea.setCaretPosition(textArea.getLineStartOffset(ix));
            textArea.requestFocusInWindow();
        } catch (NumberFormatException | BadLocationException ex) {
            UISupport.showErrorMessage("[" + line + "] is not a line number");
        }
    }
}
