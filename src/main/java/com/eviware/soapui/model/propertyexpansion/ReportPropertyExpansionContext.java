/*
 * Provides a property expansion context whose properties are the project's XML report templates,
 * keyed by name. The constructor copies every template mapping into templateTree, and expand hands
 * this context to PropertyExpander. Reads return a template's value, while writes must supply
 * XmlTemplate objects.
 */
package com.eviware.soapui.model.propertyexpansion;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.reporting.engine.jasper.ReportTemplateGenerator;
import com.eviware.soapui.reporting.engine.jasper.XmlTemplate;
import com.eviware.soapui.support.types.StringToObjectMap;

import java.util.HashMap;

public class ReportPropertyExpansionContext implements PropertyExpansionContext {

    /**
     * putAll copies only the mappings at construction time, so templates added to or removed from
     * the project later are not seen here.
     */
    HashMap<String, XmlTemplate> templateTree = new HashMap<String, XmlTemplate>();
    private ModelItem modelItem;

    public ReportPropertyExpansionContext(WsdlProjectPro project) {
        modelItem = project.getModelItem();
        templateTree.putAll(ReportTemplateGenerator.getAllXmlTemplates(project));
    }

    public String expand(String src) {
        return PropertyExpander.expandProperties(this, src);
    }

    public ModelItem getModelItem() {
        return modelItem;
    }

    /**
     * No map view is offered, so properties can only be reached through the per-name methods
     * below.
     */
    public StringToObjectMap getProperties() {
        return null;
    }

    public Object getProperty(String name) {
        // get returns null for an unknown name, so callers should check hasProperty before calling
        // this.
        return templateTree.get(name).getValue();
    }

    public String[] getPropertyNames() {
        return templateTree.keySet().toArray(new String[templateTree.size()]);
    }

    public boolean hasProperty(String name) {
        return templateTree.containsKey(name);
    }

    /**
     * Returns the removed XmlTemplate itself, not its string value as getProperty does.
     */
    public Object removeProperty(String name) {
        return templateTree.remove(name);
    }

    public void setProperty(String name, Object value) {
        // The value must be an XmlTemplate; any other type throws ClassCastException.
        templateTree.put(name, (XmlTemplate) value);
    }

}
