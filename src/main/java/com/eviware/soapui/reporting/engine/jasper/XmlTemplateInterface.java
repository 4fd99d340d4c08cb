package com.eviware.soapui.reporting.engine.jasper;

import com.eviware.soapui.config.XmlTemplatesTypeConfig;

/**
 * An XML template of the report templates: its stored config and the path of its file.
 */
public interface XmlTemplateInterface {
    /**
     * Stored config of the template. getPath gives where its file is.
     */
    XmlTemplatesTypeConfig getConfig();

    String getPath();

    void setPath(String path);
}
