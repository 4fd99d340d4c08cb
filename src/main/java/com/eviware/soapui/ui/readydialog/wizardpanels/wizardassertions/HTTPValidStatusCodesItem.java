/*
 * Assertion entry for valid HTTP status codes. A three-row text area holds a comma-separated list
 * that defaults to "200". verifyParams checks the list before applyExtraInfo copies the raw text
 * into the assertion. Pressing Escape moves focus out of the area.
 */
package com.eviware.soapui.ui.readydialog.wizardpanels.wizardassertions;

import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.security.assertion.ValidHttpStatusCodesAssertion;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.LabelFactory;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

public class HTTPValidStatusCodesItem extends CommonAssertionItem {
    private static final String HTTP_STATUS_CODE_SUBTITLE = "Specify HTTP codes (comma-separated):";
    private static final String HTTP_CODE_ERROR_MESSAGE = "HTTP codes must be comma-separated numbers";
    /**
     * Binding name that links the Escape keystroke in the input map to the focus action in the
     * action map.
     */
    private static final String LOOSE_FOCUS = "loseFocus";
    private static final String DEFAULT_CODES = "200";

    private JTextArea statusCodes;

    public HTTPValidStatusCodesItem(String assertionName) {
        super(assertionName, "Valid HTTP Status Codes");
    }

    @Override
    protected void fillContent(JPanel panel) {
        panel.setLayout(contentLayoutStatusCodes);
        panel.add(LabelFactory.createSubTitle(HTTP_STATUS_CODE_SUBTITLE));
        statusCodes = new JTextArea(DEFAULT_CODES);
        statusCodes.setBackground(GlobalStyles.TextField.ENABLED_COLOR);
        statusCodes.setBorder(BorderFactory.createLineBorder(GlobalStyles.JUndoableTextArea.BORDER_COLOR));
        statusCodes.setRows(3);
        statusCodes.getAccessibleContext().setAccessibleName(HTTP_STATUS_CODE_SUBTITLE);
        InputMap inputMap = statusCodes.getInputMap(JComponent.WHEN_FOCUSED);
        ActionMap actionMap = statusCodes.getActionMap();
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), LOOSE_FOCUS);
        // Escape hands focus to the enclosing content panel.
        actionMap.put(LOOSE_FOCUS, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                statusCodes.getParent().requestFocusInWindow();
            }
        });

        panel.add(statusCodes);
    }

    /**
     * Accepts non-empty text in which every comma-separated piece, once trimmed, parses as an int
     * of zero or more. Example: "200, 404" passes, and "200,,404" fails on the empty middle piece.
     * "200," passes because String.split drops trailing empty pieces, and " " fails because it
     * trims to an empty piece. Any failure shows one error dialog.
     */
    @Override
    public boolean verifyParams() {
        if (!StringUtils.isNullOrEmpty(statusCodes.getText())) {
            List<String> codes = Arrays.asList(statusCodes.getText().split(","));
            boolean ok = true;
            for (String code : codes) {
                try {
                    int value = Integer.parseInt(code.trim());
                    // A non-negative code moves on to the next piece; a negative value or a parse
                    // error both fall through and mark the list invalid.
                    if (value >= 0) {
                        continue;
                    }
                } catch (NumberFormatException e) {
                }
                ok = false;
                break;
            }

            if (ok) {
                return true;
            }
        }
        UISupport.showErrorMessage(HTTP_CODE_ERROR_MESSAGE);
        return false;
    }

    /**
     * Stores the text as typed, spaces included; the cast assumes the id added a
     * ValidHttpStatusCodesAssertion.
     */
    @Override
    protected void applyExtraInfo(TestAssertion testAssertion) {
        ((ValidHttpStatusCodesAssertion) testAssertion).setCodes(statusCodes.getText());
    }

    /**
     * srcItem must also be an HTTPValidStatusCodesItem; its text replaces this one's.
     */
    @Override
    public void copyFrom(CommonAssertionItem srcItem) {
        super.copyFrom(srcItem);
        statusCodes.setText(((HTTPValidStatusCodesItem) srcItem).getStatusCodes());
    }

    private String getStatusCodes() {
        return statusCodes.getText();
    }
}
