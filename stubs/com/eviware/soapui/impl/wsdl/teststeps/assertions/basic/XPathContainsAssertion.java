package com.eviware.soapui.impl.wsdl.teststeps.assertions.basic;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.AbstractTestAssertionFactory;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.AssertionException;
import com.eviware.soapui.support.components.JUndoableTextArea;
import com.eviware.soapui.support.components.JXToolBar;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Keeps an XPath and the content it should select; the host's XPath engine is not here,
 * so evaluating it fails with a message.
 */
public class XPathContainsAssertion extends WsdlMessageAssertion {
    public static final String ID = "XPath Match";
    public static final String LABEL = "XPath Match";
    public static final String DESCRIPTION = "Uses an XPath expression to select content from the target property "
            + "and compares the result to an expected value.";

    private String path;
    private String expectedContent;
    private final JUndoableTextArea pathArea = new JUndoableTextArea();
    private final JUndoableTextArea contentArea = new JUndoableTextArea();

    public XPathContainsAssertion(TestAssertionConfig assertionConfig, Assertable assertable) {
        super(assertionConfig, assertable, true, true, true, true);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
        pathArea.setText(path);
    }

    public String getExpectedContent() {
        return expectedContent;
    }

    public void setExpectedContent(String expectedContent) {
        this.expectedContent = expectedContent;
        contentArea.setText(expectedContent);
    }

    protected XPathContainsAssertion getAssertion() {
        return this;
    }

    protected String getQueryType() {
        return "XPath";
    }

    public JUndoableTextArea getPathArea() {
        return pathArea;
    }

    public JUndoableTextArea getContentArea() {
        return contentArea;
    }

    public void addPathEditorActions(JXToolBar toolbar) {
    }

    public void addMatchEditorActions(JXToolBar toolbar) {
    }

    public void selectFromCurrent() {
    }

    private String unavailable() throws AssertionException {
        throw new AssertionException(new AssertionError("XPath evaluation is not available"));
    }

    @Override
    protected String internalAssertResponse(MessageExchange messageExchange, SubmitContext context)
            throws AssertionException {
        return unavailable();
    }

    @Override
    protected String internalAssertProperty(TestPropertyHolder source, String propertyName,
                                            MessageExchange messageExchange, SubmitContext context)
            throws AssertionException {
        return unavailable();
    }

    public static class Factory extends AbstractTestAssertionFactory {
        public Factory() {
            super(ID, LABEL, XPathContainsAssertion.class);
        }
    }
}
