/*
 * Presents a project property as it looks inside one environment. The name, description and type
 * metadata come from the project property. The value is read from and written to the environment's
 * own `PropertyConfig`. Writes then notify listeners through the project property, so views of the
 * project see the environment value change.
 */
package com.eviware.soapui.model.environment;

import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.impl.wsdl.support.XmlBeansPropertiesTestPropertyHolder;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.RenameableTestProperty;
import com.eviware.soapui.model.testsuite.TestProperty;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;

public class EnvironmentTestProperty implements RenameableTestProperty {

	TestProperty projectProperty;
	/**
	 * Stores this environment's value, and its name when `setName` runs.
	 */
	PropertyConfig environmentPropertyConfig;

	public EnvironmentTestProperty(TestProperty projectProperty, PropertyConfig environmentPropertyConfig) {
		this.projectProperty = projectProperty;
		this.environmentPropertyConfig = environmentPropertyConfig;
	}

	@Override
	public String getName() {
		return projectProperty.getName();
	}

	@Override
	public String getDescription() {
		return projectProperty.getDescription();
	}

	@Override
	public String getValue() {
		return environmentPropertyConfig.getValue();
	}

	@Override
	public String getDefaultValue() {
		return projectProperty.getDefaultValue();
	}

	@Override
	public void setValue(String value) {
		String oldValue = getValue();
		// The config is written first, and the old value is read before that so the change event
		// can carry both values. The cast needs the project property to be a
		// `PropertiesStepProperty`.
		environmentPropertyConfig.setValue(value);
		((XmlBeansPropertiesTestPropertyHolder.PropertiesStepProperty) projectProperty)
				.firePropertyValueChanged(getName(), oldValue, value);
	}

	@Override
	public boolean isReadOnly() {
		return projectProperty.isReadOnly();
	}

	@Override
	public QName getType() {
		return projectProperty.getType();
	}

	@Override
	public String getDataType() {
		return projectProperty.getDataType();
	}

	@Override
	public ModelItem getModelItem() {
		return projectProperty.getModelItem();
	}

	@Override
	public boolean isRequestPart() {
		return projectProperty.isRequestPart();
	}

	@Override
	public SchemaType getSchemaType() {
		return projectProperty.getSchemaType();
	}

	public void setName(String name) {
		// Renames only the config. `getName` still returns the project property's name.
		this.environmentPropertyConfig.setName(name);
	}

	@Override
	public boolean equals(Object obj) {
		// Both equality and the hash come from the project property, so a wrapper counts as equal
		// to any object that its project property equals.
		return projectProperty.equals(obj);
	}

	@Override
	public int hashCode() {
		return projectProperty.hashCode();
	}

	public TestProperty getProjectProperty() {
		return projectProperty;
	}
}
