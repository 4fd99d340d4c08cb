/*
 * Declares the callbacks for changes to a project's reporting settings: added, removed and updated
 * events for each of three kinds, namely report properties, report templates and XML templates.
 */
package com.eviware.soapui.reporting.support;

import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.config.XmlTemplatesTypeConfig;

/**
 * Told of changes to a project's reporting settings; ReportingAdapter does nothing for each.
 */
public interface ReportingListeners {
    /**
     * Property events carry the PropertiesTypeConfig element itself, as the XML template events at
     * 180 carry their XmlTemplatesTypeConfig element; only the report template events carry a
     * ReportTemplate object.
     */
    void reportPropertyAdded(PropertiesTypeConfig property);

    void reportPropertyRemoved(PropertiesTypeConfig property);

    void reportPropertyUpdated(PropertiesTypeConfig property);

    void reportTemplateAdded(ReportTemplate reportTemplate);

    void reportTemplateRemoved(ReportTemplate reportTemplate);

    void reportTemplateUpdated(ReportTemplate reportTemplate);

    void xmlTemplateAdded(XmlTemplatesTypeConfig xmlTemplate);

    void xmlTemplateRemoved(XmlTemplatesTypeConfig xmlTemplate);

    void xmlTemplateUpdated(XmlTemplatesTypeConfig xmlTemplate);
}
