/*
 * Reformats the JSON in a syntax text area as a Swing action, fired by its accelerator or by the
 * same keys bound on the text area. A licence check runs first and shows an error dialog when
 * access is lacking. Otherwise the text is parsed, replaced with formatted output, and the caret
 * is moved to the start.
 */
package com.eviware.soapui.impl.rest.panels.request.views.json.actions;

import com.eviware.soapui.ready.LicenseCheckUtils;
import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.fasterxml.jackson.databind.JsonNode;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

public class FormatJsonAction extends AbstractAction {

    public static final MessageSupport messages = MessageSupport.getMessages(FormatJsonAction.class);
    private final Logger logger = LogManager.getLogger(FormatJsonAction.class);
    private final RSyntaxTextArea textArea;

    public FormatJsonAction(RSyntaxTextArea textArea) {
        super(messages.get("FormatJsonAction.Title"));
        this.textArea = textArea;
        putValue(SMALL_ICON, UISupport.createImageIcon("/format_json.png"));
        putValue(SHORT_DESCRIPTION, messages.get("FormatJsonAction.Tooltop"));

        if (UISupport.isMac()) {
            String keys = "shift meta F";
            putValue(Action.ACCELERATOR_KEY, UISupport.getKeyStroke(keys));
            // The input map binding makes these keys fire the action while the text area has
            // focus.
            textArea.getInputMap().put(KeyStroke.getKeyStroke(keys), this);
        } else {
            String keys = "alt F";
            putValue(Action.ACCELERATOR_KEY, UISupport.getKeyStroke(keys));
            textArea.getInputMap().put(KeyStroke.getKeyStroke(keys), this);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // checkLicense returns true when access is missing, so formatting runs only on false.
        if (!checkLicense()) {
            try {
                JsonNode actualNode = JsonUtil.parseTrimmedText(textArea.getText());
                textArea.setText(JsonUtil.format(actualNode));
                textArea.setCaretPosition(0);
            } catch (Exception ex) {
                // Only the message is logged, and the text stays unchanged because setText runs
                // only after parsing and formatting succeed.
                logger.error(ex.getMessage());
            }
        }
    }

    /**
     * Returns true, after showing the error, when the user lacks access.
     */
    private static boolean checkLicense() {
        if (!LicenseCheckUtils.userHasAccessToSoapUING()) {
            UISupport.showErrorMessage(messages.get("FormatJsonAction.NoLicenseError"));
            return true;
        }
        return false;
    }
}
