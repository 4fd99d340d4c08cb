package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.tools.ScriptDebugger;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A script step that can run under the script debugger.
 */
public class DebuggableWsdlGroovyScriptTestStep extends WsdlGroovyScriptTestStep {
    private ScriptDebugger debugger;

    public DebuggableWsdlGroovyScriptTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config, forLoadTest);
    }

    public ScriptDebugger getDebugger() {
        return debugger;
    }

    public void setDebugger(ScriptDebugger debugger) {
        this.debugger = debugger;
    }

    /** Gives the URL of the script copy the debugger runs; none can be made here. */
    public String prepareForDebug() throws Exception {
        return null;
    }
}
