/*
 * Resolves a name only against the XML templates of a WsdlProjectPro, using rootXPath as the map
 * key. It returns null when there is no project, the project is not a WsdlProjectPro, or no
 * template has that name.
 */
package com.eviware.soapui.model.propertyexpansion.resolvers;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.reporting.engine.jasper.SoapUIJasperReportManager;
import com.eviware.soapui.reporting.engine.jasper.XmlTemplate;

public class ReportTemplateExpansionResolver implements PropertyResolver {

    SoapUIJasperReportManager reportManager = SoapUIJasperReportManager.getInstance();

    public String resolveProperty(PropertyExpansionContext property, String rootXPath, boolean globalResolve) {
        Project project = ModelSupport.getModelItemProject(property.getModelItem());
        // Checking the type before casting makes non-pro projects yield null instead of throwing.
        if (project == null || !(project instanceof WsdlProjectPro))
            return null;

        WsdlProjectPro proProject = (WsdlProjectPro) project;
        XmlTemplate template = proProject.getXmlTemplates().get(rootXPath);

        return template != null ? template.getValue() : null;
    }
}
