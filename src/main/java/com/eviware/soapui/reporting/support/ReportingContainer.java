package com.eviware.soapui.reporting.support;

import com.eviware.soapui.config.ReportingTypeConfig;
import com.eviware.soapui.config.XmlTemplatesConfig;
import com.eviware.soapui.reporting.engine.jasper.XmlTemplate;

import java.util.List;

/**
 * The reporting settings a project keeps in its config: its report templates, XML templates and
 * report parameters.
 */
public interface ReportingContainer {
    /**
     * The config the settings are read from, and that beforeSave writes back to.
     */
    ReportingTypeConfig getConfig();

    List<ReportTemplate> getReportTemplates();

    void addReportTemplate(ReportTemplate report);

    void removeReportTemplate(ReportTemplate report);

    ReportParameters getReportParameters();

    /**
     * Replaces the parameters that getReportParameters returns.
     */
    void setReportSettings(ReportParameters reportSettings);

    XmlTemplatesConfig getXmlTemplatesConfig();

    List<XmlTemplate> getXmlTemplates();

    /**
     * Writes the current state back into the config before the project is saved.
     */
    void beforeSave();

    void release();
}
