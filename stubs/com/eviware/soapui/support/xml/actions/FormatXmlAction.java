package com.eviware.soapui.support.xml.actions;

import com.eviware.soapui.support.xml.XmlUtils;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

import javax.swing.AbstractAction;
import java.awt.event.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Pretty-prints the XML in the area (text that is not XML is left as it is).
 */
public class FormatXmlAction extends AbstractAction {
    private final RSyntaxTextArea textArea;

    public FormatXmlAction(RSyntaxTextArea textArea, String title) {
        super(title);
        this.textArea = textArea;
    }

    public void actionPerformed(ActionEvent e) {
        if (textArea.isEditable()) {
            int caret = textArea.getCaretPosition();
            textArea.setText(XmlUtils.prettyPrintXml(textArea.getText()));
            textArea.setCaretPosition(Math.min(caret, textArea.getDocument().getLength()));
        }
    }
}
