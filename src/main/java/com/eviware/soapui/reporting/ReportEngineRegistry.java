/*
 * Holds one static, process-wide list of report engines and gathers the generatable reports that
 * each engine offers for a model item report. Six built-in engines are registered when the class
 * loads. Engines added later go after them, and the list order sets the order of the returned
 * reports.
 */
package com.eviware.soapui.reporting;

import com.eviware.soapui.reporting.engine.allure.AllureReportEngine;
import com.eviware.soapui.reporting.engine.coverage.CoverageReportEngine;
import com.eviware.soapui.reporting.engine.export.ExportReportEngine;
import com.eviware.soapui.reporting.engine.html.HtmlReportEngine;
import com.eviware.soapui.reporting.engine.jasper.JasperReportEngine;
import com.eviware.soapui.reporting.engine.junit.JUnitReportEngine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ReportEngineRegistry {
    /**
     * Nothing guards this list with a lock; addEngine changes it and the static readers iterate
     * over it.
     */
    private static List<ReportEngine> engines = new ArrayList<>();

    static {
        ReportEngineRegistry.addEngine(new HtmlReportEngine());
        ReportEngineRegistry.addEngine(new JasperReportEngine());
        ReportEngineRegistry.addEngine(new JUnitReportEngine());
        ReportEngineRegistry.addEngine(new ExportReportEngine());
        ReportEngineRegistry.addEngine(new CoverageReportEngine());
        ReportEngineRegistry.addEngine(new AllureReportEngine());
    }

    public static void addEngine(ReportEngine engine) {
        engines.add(engine);
    }

    /**
     * Returns a copy, so changing the result does not change the registry.
     */
    public static List<ReportEngine> getEngines() {
        return new ArrayList<>(engines);
    }

    /**
     * isEnabled is not checked here, so every registered engine is asked. An engine that returns
     * null adds nothing. When no engine offers anything, the result is an empty array, not null.
     */
    public static GeneratableReport[] getAvailableReports(ModelItemReport report) {
        List<GeneratableReport> reports = new ArrayList<>();
        for (ReportEngine engine : engines) {
            Collection<? extends GeneratableReport> generatableReports = engine.getGeneratableReports(report);
            if (generatableReports != null) {
                reports.addAll(generatableReports);
            }
        }
        return reports.toArray(new GeneratableReport[reports.size()]);
    }


}
