/*
 * Adds report support to a load test model item. Report parameters live in the config's
 * report-parameters element, which backs the property holder, and an optional report script is run
 * by a script engine that is created on first use and then reused. Test, statistics and
 * compare-runs report objects are built lazily on first request, while their data objects are only
 * stored and returned through setters and getters. Changes to the name property are published as
 * ModelItemUpdateMessage; for any other property no message is built.
 */
package com.eviware.soapui.loadui;

import com.eviware.soapui.config.LoadUITestConfig;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.reports.loadui.LoadUIReportBase;
import com.eviware.soapui.reporting.reports.loadui.compareruns.LoadUICompareRunsReport;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUICompareRunsReportData;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUITestReportData;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUITestStatisticsReportData;
import com.eviware.soapui.reporting.reports.loadui.statistics.LoadUITestStatisticsReport;
import com.eviware.soapui.reporting.reports.loadui.test.LoadUITestReport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.scripting.SoapUIScriptEngine;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.core.event.ModelItemType;
import com.welvitro.ready.core.event.ModelItemUpdateMessage;
import com.welvitro.ready.core.event.ReadyApiMessage;

public class LoadUITestPro extends LoadTestModelItem {
    private SoapUIScriptEngine reportScriptEngine;

    private LoadUITestReport testReport;
    private LoadUITestReportData testReportData = null;
    private LoadUITestStatisticsReport statisticsReport;
    private LoadUITestStatisticsReportData testStatisticsReportData = null;
    private ModelItemReport compareRunsReport;
    private LoadUICompareRunsReportData compareRunsReportData = null;

    public LoadUITestPro(LoadUITestConfig testModelItemConfig, ModelItem parent) {
        super(testModelItemConfig, parent);
        initProFunctionality();
    }

    /**
     * Called from the constructor; it creates the report-parameters element when absent before
     * binding property support to it, so getReportParameters always has an element behind it.
     */
    private void initProFunctionality() {
        LoadUITestConfig loadUITestConfig = (LoadUITestConfig) getConfig();
        if (!loadUITestConfig.isSetReportParameters()) {
            loadUITestConfig.addNewReportParameters();
        }
        setPropertiesConfig(loadUITestConfig.getReportParameters());
    }

    /**
     * Returns the property support that initProFunctionality bound to the report-parameters
     * element.
     */
    public TestPropertyHolder getReportParameters() {
        return getPropertyHolderSupport();
    }

    /**
     * The old script is read before overwriting so the change notice carries both values, and an
     * existing engine gets the new text; if no engine exists yet, the new text is picked up when
     * runReportScript creates it.
     */
    public void setOnReportScript(String script) {
        String oldScript = getOnReportScript();
        if (!((LoadUITestConfig) getConfig()).isSetReportScript()) {
            ((LoadUITestConfig) getConfig()).addNewReportScript();
        }
        ((LoadUITestConfig) getConfig()).getReportScript().setStringValue(script);
        if (reportScriptEngine != null) {
            reportScriptEngine.setScript(script);
        }
        notifyPropertyChanged("onReportScript", oldScript, script);
    }

    /**
     * Only "name" yields a message; every other property name gives null.
     */
    protected ReadyApiMessage createEventBusMessage(String propertyName, Object oldValue, Object newValue) {
        if (propertyName.equals("name")) {
            return new ModelItemUpdateMessage(propertyName, oldValue, newValue,
                    this.getId(), ModelItemType.LOADUI_TEST, this);
        }
        return null;
    }

    /**
     * Null when the config has no report-script element, which differs from an empty script.
     */
    public String getOnReportScript() {
        return ((LoadUITestConfig) getConfig()).isSetReportScript() ? ((LoadUITestConfig) getConfig()).getReportScript()
                .getStringValue() : null;
    }

    /**
     * Returns null without creating an engine when the script is null or empty; otherwise the
     * cached engine gets fresh report, params, loadUITest and log variables on each call, so each
     * run sees the current arguments, and any exception from the script propagates.
     */
    public Object runReportScript(LoadUIReportBase report, StringToObjectMap params) throws Exception {
        String script = getOnReportScript();

        if (StringUtils.isNullOrEmpty(script)) {
            return null;
        }

        // The script is set here only on creation; later edits reach the engine through
        // setOnReportScript.
        if (reportScriptEngine == null) {
            reportScriptEngine = SoapUIScriptEngineRegistry.create(this);
            reportScriptEngine.setScript(script);
        }

        reportScriptEngine.setVariable("report", report);
        reportScriptEngine.setVariable("params", params);
        reportScriptEngine.setVariable("loadUITest", this);
        reportScriptEngine.setVariable("log", Logging.ensureGroovyLog());

        return reportScriptEngine.run();
    }

    /**
     * Escapes ampersands for report output, so "A&B" becomes "A&amp;amp;B". A null or empty name
     * gives null.
     */
    public String getNameForReport() {
        String name = getName();
        if (StringUtils.isNullOrEmpty(name)) {
            return null;
        } else {
            // Neither the pattern "&" nor the replacement has regex or group meaning, so each
            // ampersand is replaced literally.
            return name.replaceAll("&", "&amp;amp;");
        }
    }

    @Override
    public void release() {
        // The base release runs first, then the test report is released if it was ever built.
        super.release();

        if (testReport != null) {
            testReport.release();
        }
    }

    /**
     * Built on the first call and cached, so later calls return the same report instance.
     */
    public ModelItemReport getTestReport() {
        if (testReport == null) {
            testReport = new LoadUITestReport(this);
        }
        return testReport;
    }

    public ModelItemReport getStatisticsReport() {
        if (statisticsReport == null) {
            statisticsReport = new LoadUITestStatisticsReport(this);
        }
        return statisticsReport;
    }

    public ModelItemReport getCompareRunsReport() {
        if (compareRunsReport == null) {
            compareRunsReport = new LoadUICompareRunsReport(this);
        }
        return compareRunsReport;
    }

    /**
     * The three data fields start null and change only through their setters.
     */
    public LoadUITestReportData getTestReportData() {
        return testReportData;
    }

    public void setTestReportData(LoadUITestReportData testReportData) {
        this.testReportData = testReportData;
    }

    public LoadUITestStatisticsReportData getTestStatisticsReportData() {
        return testStatisticsReportData;
    }

    public void setTestStatisticsReportData(LoadUITestStatisticsReportData testStatisticsReportData) {
        this.testStatisticsReportData = testStatisticsReportData;
    }

    public LoadUICompareRunsReportData getCompareRunsReportData() {
        return compareRunsReportData;
    }

    public void setCompareRunsReportData(LoadUICompareRunsReportData compareRunsReportData) {
        this.compareRunsReportData = compareRunsReportData;
    }
}
