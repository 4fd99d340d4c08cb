/*
 * Base for reports over a LoadUITestPro. The subclass chooses the report type, which getLevel
 * returns. Generation runs the model item's report script with the given parameters and logs any
 * exception instead of throwing it.
 */
package com.eviware.soapui.reporting.reports.loadui;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.reporting.support.AbstractModelItemReport;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.welvitro.ready.core.Logging;

abstract public class LoadUIReportBase extends AbstractModelItemReport<LoadUITestPro> {

    public LoadUIReportBase(LoadUITestPro loadUITest) {
        // Null is passed as the level because getLevel is overridden to return getReportType()
        // instead.
        super(loadUITest, true, null);
    }

    abstract public ReportTypeConfig.Enum getReportType();

    @Override
    public ReportTypeConfig.Enum getLevel() {
        return getReportType();
    }

    @Override
    public TestPropertyHolder getModelItemReportParameters() {
        return getModelItem().getReportParameters();
    }

    @Override
    public void onGenerate(StringToObjectMap params) {

        try {
            getModelItem().runReportScript(this, params);
        } catch (Exception e) {
            Logging.logError(e);
        }
    }
}
