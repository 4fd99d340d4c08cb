/*
 * Assertion entry for a response-time limit. One text field, defaulting to "200", sits between a
 * "Max response time:" label and a "milliseconds" label. verifyParams checks the value before
 * applyExtraInfo passes it to the assertion.
 */
package com.eviware.soapui.ui.readydialog.wizardpanels.wizardassertions;

import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.ResponseSLAAssertion;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.welvitro.soapui.ui.components.LabelFactory;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class ResponseSLAAssertionItem extends CommonAssertionItem {
    private static final String MAX_RESPONSE_TIME_SUBTITLE_FIRST_PART = "Max response time:";
    private static final String MAX_RESPONSE_TIME_SUBTITLE_SECOND_PART = "milliseconds";
    private static final String RESPONSE_TIME_ERROR_MESSAGE = "The response time value should not be empty and must be a positive integer";
    private static final String DEFAULT_TIME = "200";
    public static final String MAX_RESPONSE_TIME_MILLISECONDS = "Max response time milliseconds";

    private JTextField responseTime;

    public ResponseSLAAssertionItem(String assertionName) {
        super(assertionName, "Response SLA");
    }

    @Override
    protected void fillContent(JPanel panel) {
        // The three-column layout puts the label, a fixed 80-pixel field and the unit label on one
        // row.
        panel.setLayout(contentLayoutResponseSLA);
        panel.add(LabelFactory.createSubTitle(MAX_RESPONSE_TIME_SUBTITLE_FIRST_PART));
        responseTime = TextFieldFactory.createTextField();
        responseTime.setText(DEFAULT_TIME);
        responseTime.getAccessibleContext().setAccessibleName(MAX_RESPONSE_TIME_SUBTITLE_FIRST_PART);
        responseTime.getAccessibleContext().setAccessibleName(MAX_RESPONSE_TIME_MILLISECONDS);
        panel.add(responseTime);
        panel.add(LabelFactory.createSubTitle(MAX_RESPONSE_TIME_SUBTITLE_SECOND_PART));

    }

    /**
     * Accepts a trimmed int of zero or more. Example: " 250 " gives 250 and passes. "-5" is
     * negative, while "1.5" and "3000000000" throw NumberFormatException, so all three show the
     * error and return false.
     */
    @Override
    public boolean verifyParams() {
        if (!StringUtils.isNullOrEmpty(responseTime.getText())) {
            try {
                int value = Integer.parseInt(responseTime.getText().trim());
                if (value >= 0) {
                    return true;
                }
            } catch (NumberFormatException e) {
            }
        }
        UISupport.showErrorMessage(RESPONSE_TIME_ERROR_MESSAGE);
        return false;
    }

    /**
     * Passes the untrimmed text to setSLA; the cast assumes the "Response SLA" id yields a
     * ResponseSLAAssertion.
     */
    @Override
    protected void applyExtraInfo(TestAssertion testAssertion) {
        ((ResponseSLAAssertion) testAssertion).setSLA(responseTime.getText());
    }
    /**
     * srcItem must be a ResponseSLAAssertionItem; its field text is copied.
     */
    @Override
    public void copyFrom(CommonAssertionItem srcItem) {
        super.copyFrom(srcItem);
        responseTime.setText(((ResponseSLAAssertionItem) srcItem).getResponseTime());
    }

    private String getResponseTime() {
        return responseTime.getText();
    }
}
