package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.support.DefaultTestStepProperty;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.scripting.SoapUIScriptEngine;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.welvitro.ready.core.Logging;


/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A test step holding a script, kept in the step's config; a run hands it to the registered
 * script engine with log, context and testRunner, and keeps what it returns in the read-only
 * "result" property.
 */
public class WsdlGroovyScriptTestStep extends WsdlTestStepWithProperties {
    public static final String SCRIPT_PROPERTY = "script";
    public static final String RESULT_PROPERTY = "result";

    private String script;
    private SoapUIScriptEngine scriptEngine;

    public WsdlGroovyScriptTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        this(testCase, config, true, forLoadTest);
    }

    public WsdlGroovyScriptTestStep(WsdlTestCase testCase, TestStepConfig config, boolean hasEditor, boolean forLoadTest) {
        super(testCase, config, hasEditor, forLoadTest);
        if (config != null && config.getConfig() != null) {
            script = new XmlObjectConfigurationReader(config.getConfig()).readString(SCRIPT_PROPERTY, null);
        }
        addProperty(new DefaultTestStepProperty(RESULT_PROPERTY, true, this));
    }

    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext testRunContext) {
        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.startTimer();
        try {
            if (scriptEngine == null) {
                scriptEngine = SoapUIScriptEngineRegistry.create(this);
            }
            scriptEngine.setScript(script);
            scriptEngine.setVariable("context", testRunContext);
            scriptEngine.setVariable("testRunner", testRunner);
            scriptEngine.setVariable("log", Logging.ensureGroovyLog());
            Object value = scriptEngine.run();
            setResult(value == null ? null : String.valueOf(value));
            result.addMessage("Script-result: " + value);
            result.setStatus(TestStepResult.TestStepStatus.OK);
        } catch (Throwable e) {
            setResult(null);
            result.setError(e);
            result.addMessage(String.valueOf(e.getMessage()));
            result.setStatus(TestStepResult.TestStepStatus.FAILED);
        } finally {
            result.stopTimer();
            if (scriptEngine != null) {
                scriptEngine.clearVariables();
            }
        }
        return result;
    }

    private void setResult(String value) {
        getProperty(RESULT_PROPERTY).setValue(value);
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        String old = this.script;
        this.script = script;
        if (getConfig() != null) {
            getConfig().setConfig(new XmlObjectConfigurationBuilder().add(SCRIPT_PROPERTY, script).finish());
        }
        notifyPropertyChanged(SCRIPT_PROPERTY, old, script);
    }

    @Override
    public void release() {
        if (scriptEngine != null) {
            scriptEngine.release();
        }
        super.release();
    }
}
