/*
 * Presents one entry of the XML templates config as a renameable test property. Its name and value
 * are read from and written to the entry's nested property element, while scope and path are read
 * from and written to the entry itself. The setters for name, value and scope read the old value
 * first, write to the config, then fire a PropertyChangeEvent with the value read back. The type
 * is fixed to the XmlString schema type, and getSchemaType looks that name up in the XMLBeans
 * built-in type system.
 */
package com.eviware.soapui.reporting.engine.jasper;

import com.eviware.soapui.config.ScopeTypeConfig;
import com.eviware.soapui.config.XmlTemplatesTypeConfig;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.RenameableTestProperty;
import com.networknt.schema.JsonType;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlString;

public class XmlTemplate implements RenameableTestProperty, XmlTemplateInterface {

	private XmlTemplatesTypeConfig config;
	private ModelItem modelItem;
	private PropertyChangeSupport pcs = new PropertyChangeSupport(this);

	/**
	 * Creates a standalone config and adds its property element at once, because every name and
	 * value accessor goes through config.getProperty().
	 */
	public XmlTemplate() {
		config = XmlTemplatesTypeConfig.Factory
				.newInstance();
		config.addNewProperty();
	}

	/**
	 * Adopts the given config as it is and adds nothing, so the name and value accessors rely on
	 * it already holding a property element.
	 */
	public XmlTemplate(XmlTemplatesTypeConfig xmlConfig) {
		this.config = xmlConfig;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		pcs.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		pcs.removePropertyChangeListener(listener);
	}

	/**
	 * The old name is read before the write so listeners get both values. PropertyChangeSupport
	 * sends no event when the two are equal and non-null.
	 */
	public void setName(String name) {
		String oldValue = getName();
		config.getProperty().setName(name);
		pcs.firePropertyChange("name", oldValue, config.getProperty().getName());
	}

	public String getDefaultValue() {
		return null;
	}

	public String getDescription() {
		return null;
	}

	@Override
	public ModelItem getModelItem() {
		return modelItem;
	}

	public String getName() {
		return config.getProperty().getName();
	}

	public QName getType() {
		return XmlString.type.getName();
	}

	@Override
	public String getDataType() {
		return JsonType.STRING.toString();
	}

	public String getValue() {
		return config.getProperty().getValue();
	}

	public boolean isReadOnly() {
		return false;
	}

	public void setValue(String value) {
		String oldValue = getValue();
		config.getProperty().setValue(value);
		pcs.firePropertyChange("value", oldValue, config.getProperty()
				.getValue());
	}

	public ScopeTypeConfig.Enum getScope() {
		return config.getScope();
	}

	public void setScope(ScopeTypeConfig.Enum text) {
		ScopeTypeConfig.Enum oldValue = getScope();
		config.setScope(text);
		pcs.firePropertyChange("scope", oldValue, config.getScope());
	}

	/**
	 * Swaps the backing config without firing an event. XmlTemplateHolder calls this to point a
	 * template at the rebuilt array entry after the array changes.
	 */
	public void setConfig(XmlTemplatesTypeConfig xmlTemplatesTypeConfig) {
		config = xmlTemplatesTypeConfig;
	}

	@Override
	public void setPath(String path) {
		config.setPath(path);
	}

	@Override
	public String getPath() {
		return config.getPath();
	}

	@Override
	public XmlTemplatesTypeConfig getConfig() {
		return config;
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
