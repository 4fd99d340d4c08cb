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
 * Saves the area's text to a file the user picks.
 */
public class SaveXmlTextAreaAction extends AbstractAction {
    private final RSyntaxTextArea textArea;

    public SaveXmlTextAreaAction(RSyntaxTextArea textArea, String title) {
        super(title);
        this.textArea = textArea;
    }

    public void actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showSaveDialog(textArea) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try {
            Files.writeString(chooser.getSelectedFile().toPath(), textArea.getText(), StandardCharsets.UTF_8);
        } catch (IOException ex) {
            UISupport.showErrorMessage(ex);
        }
    }
}
