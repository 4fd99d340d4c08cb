/*
 * Adapts a ReportTemplate, created by the constructor, to the TestProperty interface, mapping
 * name, description and value to the template's name, description and data. Each setter reads the
 * old value, writes to the template, and fires a PropertyChangeEvent with the value read back.
 * Type and data type are null, and getSchemaType passes that null type to the built-in type system
 * lookup.
 */
package com.eviware.soapui.reporting.engine.jasper;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.RenameableTestProperty;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.reporting.support.ReportTemplate;

import java.beans.PropertyChangeSupport;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;

public class XmlTemplateProperty implements TestProperty, RenameableTestProperty{

	PropertyChangeSupport pcs = new PropertyChangeSupport(this);
	ReportTemplate report = null;
	private ModelItem modelItem;
	
	public XmlTemplateProperty(ModelItem modelItem) {
		this.modelItem = modelItem;
		this.report = new ReportTemplate();
		
	}
	
	@Override
	public String getDefaultValue() {
		return null;
	}

	@Override
	public String getDescription() {
		return report.getDescription();
	}

	@Override
	public ModelItem getModelItem() {
		return modelItem;
	}

	@Override
	public String getName() {
		return report.getName();
	}

	@Override
	public QName getType() {
		return null;
	}

	@Override
	public String getDataType() {
		return null;
	}

	@Override
	public String getValue() {
		return report.getData();
	}

	@Override
	public boolean isReadOnly() {
		return false;
	}

	@Override
	public void setValue(String value) {
		// The event carries the data read back from the template after the write, not the argument
		// itself.
		String oldValue = report.getData();
		report.setData(value);
		pcs.firePropertyChange("value", oldValue, report.getData());
	}

	@Override
	public void setName(String name) {
		String oldValue = report.getName();
		report.setName(name);
		pcs.firePropertyChange("name", oldValue, report.getName());

	}
	
	public void setDescription(String description) {
		String oldValue = report.getDescription();
		report.setDescription(description);
		pcs.firePropertyChange("description", oldValue, report.getDescription());
	}
	@Override
	public boolean isRequestPart() {
		return false;
	}

	@Override
	public SchemaType getSchemaType() {
		return XmlBeans.getBuiltinTypeSystem().findType(getType());
	}
}
