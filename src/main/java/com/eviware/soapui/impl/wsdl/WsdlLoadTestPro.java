/*
 * Load test that adds an onReport script and a set of report parameters, both stored in the
 * LoadTestConfig XML. The constructor makes sure the report parameters element exists and wraps it
 * in a property holder, while the script is read from and written to config on each call.
 * runReportScript lazily builds one script engine, binds the report, the generator params, this
 * load test and a log, then runs it. setOnReportScript keeps an already built engine in step with
 * the config.
 */
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.config.LoadTestConfig;
import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.impl.wsdl.loadtest.WsdlLoadTest;
import com.eviware.soapui.impl.wsdl.support.XmlBeansPropertiesTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.reporting.reports.loadtest.WsdlLoadTestReport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.scripting.SoapUIScriptEngine;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.welvitro.ready.core.Logging;

public class WsdlLoadTestPro extends WsdlLoadTest {

    private SoapUIScriptEngine reportScriptEngine;
    private XmlBeansPropertiesTestPropertyHolder reportParametersHolder;


    public WsdlLoadTestPro(WsdlTestCase testCase, LoadTestConfig loadTestConfig) {
        super(testCase, loadTestConfig);
        initProFunctionality();
    }

    /**
     * Adds an empty report parameters element when absent, so the holder always has a config
     * element to wrap.
     */
    private void initProFunctionality() {
        // init report parameters
        if (!((LoadTestConfig) getConfig()).isSetReportParameters()) {
            ((LoadTestConfig) getConfig()).addNewReportParameters();
        }
        setReportParameters(((LoadTestConfig) getConfig()).getReportParameters());
    }

    /**
     * The holder is created once and afterwards only re-pointed at new config, so the object
     * returned by getReportParameters stays the same.
     */
    private void setReportParameters(PropertiesTypeConfig reportParameters) {
        if (reportParametersHolder == null) {
            reportParametersHolder = new XmlBeansPropertiesTestPropertyHolder(this, reportParameters);
        } else {
            reportParametersHolder.resetPropertiesConfig(reportParameters);
        }
    }

    public TestPropertyHolder getReportParameters() {
        return reportParametersHolder;
    }

    public void setOnReportScript(String onReportScript) {
        // The old value is taken before writing, so the property-change event reports the previous
        // script, or null if none was set.
        String old = getOnReportScript();
        if (!((LoadTestConfig) getConfig()).isSetReportScript()) {
            ((LoadTestConfig) getConfig()).addNewReportScript();
        }
        ((LoadTestConfig) getConfig()).getReportScript().setStringValue(onReportScript);
        // Without this, an engine built by an earlier runReportScript would keep running the old
        // script.
        if (reportScriptEngine != null) {
            reportScriptEngine.setScript(onReportScript);
        }
        notifyPropertyChanged("onReportScript", old, onReportScript);
    }

    /**
     * Returns null when no report script element exists.
     */
    public String getOnReportScript() {
        return ((LoadTestConfig) getConfig()).isSetReportScript()
                ? ((LoadTestConfig) getConfig()).getReportScript().getStringValue() : null;
    }

    /**
     * Runs LoadTest onReport script
     *
     * @param report
     * @throws Exception
     */
    public Object runReportScript(WsdlLoadTestReport report, StringToObjectMap reportGeneratorParams) throws Exception {
        String script = getOnReportScript();

        // A null or empty script creates no engine and returns null.
        if (StringUtils.isNullOrEmpty(script)) {
            return null;
        }

        // init script engine
        if (reportScriptEngine == null) {
            // The engine is built only on the first run, and later script changes reach it through
            // setOnReportScript.
            reportScriptEngine = SoapUIScriptEngineRegistry.create(this);
            reportScriptEngine.setScript(script);
        }

        // Variables are rebound on every run, so each call sees its own report and params.
        reportScriptEngine.setVariable("report", report);
        reportScriptEngine.setVariable("params", reportGeneratorParams);
        reportScriptEngine.setVariable("loadTest", this);
        reportScriptEngine.setVariable("log", Logging.ensureGroovyLog());

        return reportScriptEngine.run();
    }


}
