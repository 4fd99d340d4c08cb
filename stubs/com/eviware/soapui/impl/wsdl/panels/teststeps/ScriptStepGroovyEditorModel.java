package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.AbstractGroovyEditorModel;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlGroovyScriptTestStep;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The editor model of a Groovy script step: the script is the step's.
 */
public class ScriptStepGroovyEditorModel extends AbstractGroovyEditorModel {
    private final GroovyScriptStepDesktopPanel panel;

    /**
     * No run action is created here, so getRunAction gives null in this stub, while soapUI's
     * script step editor offers one that runs the script.
     */
    public ScriptStepGroovyEditorModel(GroovyScriptStepDesktopPanel panel) {
        super(new String[] {"log", "context", "testRunner"}, panel.getModelItem(), "Script");
        this.panel = panel;
        setKeywordType("log", "org.apache.logging.log4j.Logger");
        setKeywordType("context", "com.eviware.soapui.model.testsuite.TestCaseRunContext");
        setKeywordType("testRunner", "com.eviware.soapui.model.testsuite.TestCaseRunner");
    }

    @Override
    public String getScript() {
        return step().getScript();
    }

    @Override
    public void setScript(String text) {
        step().setScript(text);
    }

    private WsdlGroovyScriptTestStep step() {
        return panel.getModelItem();
    }
}
