/*
 * Treats rootXPath as a plain lookup key rather than evaluating it. A template value wins over a
 * report parameter of the same name, and null is returned when neither exists. The model item's
 * project must be a WsdlProjectPro.
 */
package com.eviware.soapui.model.propertyexpansion.resolvers;

import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.reporting.engine.jasper.XmlTemplate;
import com.eviware.soapui.reporting.support.ReportParameters;

/**
 * Resolves a name from the project's XML templates, falling back to the
 * project's report parameters.
 */
public class ReportTemplateAndPropertiesResolver implements PropertyResolver {

    public String resolveProperty(PropertyExpansionContext context, String rootXPath, boolean globalResolve) {
        WsdlProjectPro project = (WsdlProjectPro) ModelSupport.getModelItemProject(context.getModelItem());
        XmlTemplate template = null;
        if (template == null)
            template = project.getXmlTemplates().get(rootXPath);
        if (template == null) {
            ReportParameters xmlTestSuites = project.getReportParameters();
            // A project without report parameters cannot resolve a name that has no template.
            if (xmlTestSuites == null)
                return null;
            // Linear scan with case-sensitive equals: the first parameter with that name wins, so
            // of two parameters both named "host", the earlier one in the list is returned.
            for (PropertyConfig property : xmlTestSuites.getPropertyList()) {
                if (property.getName().equals(rootXPath))
                    return property.getValue();
            }
            return null;
        }

        return template.getValue();
    }
}
