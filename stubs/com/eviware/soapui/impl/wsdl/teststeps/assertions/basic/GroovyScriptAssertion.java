package com.eviware.soapui.impl.wsdl.teststeps.assertions.basic;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditor;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.AbstractTestAssertionFactory;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.AssertionException;

import javax.swing.JPanel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Keeps the assertion's script; the host's script engine is not here, so running it fails
 * with a message.
 */
public class GroovyScriptAssertion extends WsdlMessageAssertion {
    public static final String ID = "GroovyScriptAssertion";
    public static final String LABEL = "Script Assertion";

    private String scriptText;
    private GroovyScriptAssertionPanel scriptAssertionPanel;

    public GroovyScriptAssertion(TestAssertionConfig assertionConfig, Assertable assertable) {
        super(assertionConfig, assertable, true, true, true, false);
    }

    public String getScriptText() {
        return scriptText;
    }

    public void setScriptText(String scriptText) {
        this.scriptText = scriptText;
    }

    protected void buildDialog() {
        scriptAssertionPanel = new GroovyScriptAssertionPanel();
    }

    protected GroovyScriptAssertionPanel getScriptAssertionPanel() {
        if (scriptAssertionPanel == null) {
            buildDialog();
        }
        return scriptAssertionPanel;
    }

    @Override
    protected String internalAssertResponse(MessageExchange messageExchange, SubmitContext context)
            throws AssertionException {
        throw new AssertionException(new AssertionError("Script assertions are not available"));
    }

    /** The panel holding the script editor. */
    public static class GroovyScriptAssertionPanel extends JPanel {
        private final GroovyEditor groovyEditor = null;

        public GroovyEditor getGroovyEditor() {
            return groovyEditor;
        }
    }

    public static class Factory extends AbstractTestAssertionFactory {
        public Factory() {
            super(ID, LABEL, GroovyScriptAssertion.class);
        }
    }
}
