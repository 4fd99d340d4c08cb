package com.eviware.soapui.support.xml.actions;

import com.eviware.soapui.support.UISupport;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Replaces the area's text with a file the user picks.
 */
public class LoadXmlTextAreaAction extends AbstractAction {
    private final RSyntaxTextArea textArea;

    public LoadXmlTextAreaAction(RSyntaxTextArea textArea, String title) {
        super(title);
        this.textArea = textArea;
    }

    public void actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showOpenDialog(textArea) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try {
            textArea.setText(Files.readString(chooser.getSelectedFile().toPath(), StandardCharsets.UTF_8));
            textArea.setCaretPosition(0);
        } catch (IOException ex) {
            UISupport.showErrorMessage(ex);
        }
    }
}
