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
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.support.scripting.SoapUIScriptEngine;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.welvitro.ready.core.Logging;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.AbstractGroovyEditorModel;
import com.eviware.soapui.support.UISupport;

import java.awt.BorderLayout;
import java.awt.Dimension;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Keeps the assertion's script in its configuration and runs it through the registered script
 * engine with messageExchange, context and log; the assertion fails when the script throws.
 * Configuring it shows the script in an editor; OK keeps the edited script.
 */
public class GroovyScriptAssertion extends WsdlMessageAssertion {
    public static final String ID = "GroovyScriptAssertion";
    public static final String LABEL = "Script Assertion";

    private String scriptText;
    private GroovyScriptAssertionPanel scriptAssertionPanel;

    private SoapUIScriptEngine scriptEngine;

    public GroovyScriptAssertion(TestAssertionConfig assertionConfig, Assertable assertable) {
        super(assertionConfig, assertable, true, true, true, false);
        if (assertionConfig != null && assertionConfig.getConfiguration() != null) {
            scriptText = new XmlObjectConfigurationReader(assertionConfig.getConfiguration()).readString("scriptText", null);
        }
    }

    public String getScriptText() {
        return scriptText;
    }

    public void setScriptText(String scriptText) {
        this.scriptText = scriptText;
        setConfiguration(new XmlObjectConfigurationBuilder().add("scriptText", scriptText).finish());
    }

    private String runScript(MessageExchange messageExchange, PropertyExpansionContext context) throws AssertionException {
        try {
            if (scriptEngine == null) {
                scriptEngine = SoapUIScriptEngineRegistry.create(getAssertable() == null ? null : getAssertable().getModelItem());
            }
            scriptEngine.setScript(scriptText);
            scriptEngine.setVariable("messageExchange", messageExchange);
            scriptEngine.setVariable("context", context);
            scriptEngine.setVariable("log", Logging.ensureGroovyLog());
            Object result = scriptEngine.run();
            return result == null ? "Script Assertion Passed" : String.valueOf(result);
        } catch (Throwable e) {
            throw new AssertionException(new AssertionError(e.getMessage()));
        } finally {
            if (scriptEngine != null) {
                scriptEngine.clearVariables();
            }
        }
    }

    @Override
    protected String internalAssertRequest(MessageExchange messageExchange, PropertyExpansionContext context)
            throws AssertionException {
        return runScript(messageExchange, context);
    }

    @Override
    protected String internalAssertProperty(TestPropertyHolder source, String propertyName,
                                            MessageExchange messageExchange, SubmitContext context)
            throws AssertionException {
        return runScript(messageExchange, context);
    }

    protected void buildDialog() {
        scriptAssertionPanel = new GroovyScriptAssertionPanel(this);
    }

    @Override
    public boolean configure() {
        GroovyScriptAssertionPanel panel = getScriptAssertionPanel();
        panel.getGroovyEditor().setText(scriptText == null ? "" : scriptText);
        int answer = JOptionPane.showConfirmDialog(UISupport.getMainFrame(), panel, LABEL, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE);
        if (answer != JOptionPane.OK_OPTION) {
            return false;
        }
        setScriptText(panel.getGroovyEditor().getText());
        return true;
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
        return runScript(messageExchange, context);
    }

    /** The panel holding the script editor; the script edited is the assertion's once kept. */
    public static class GroovyScriptAssertionPanel extends JPanel {
        private final GroovyEditor groovyEditor;

        public GroovyScriptAssertionPanel(GroovyScriptAssertion assertion) {
            super(new BorderLayout());
            AbstractGroovyEditorModel model = new AbstractGroovyEditorModel(new String[]{"log", "context", "messageExchange"},
                    assertion.getAssertable() == null ? null : assertion.getAssertable().getModelItem(), "Assertion") {
                private String script = assertion.getScriptText();

                @Override
                public String getScript() {
                    return script;
                }

                @Override
                public void setScript(String text) {
                    script = text;
                }
            };
            model.setKeywordType("log", "org.apache.logging.log4j.Logger");
            model.setKeywordType("context", "com.eviware.soapui.model.iface.SubmitContext");
            model.setKeywordType("messageExchange", "com.eviware.soapui.model.iface.MessageExchange");
            groovyEditor = new GroovyEditor(model);
            groovyEditor.setPreferredSize(new Dimension(600, 400));
            add(groovyEditor, BorderLayout.CENTER);
        }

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
