package com.eviware.soapui.impl.wsdl;

import java.util.List;
import java.util.Map;

import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.impl.wsdl.support.XmlBeansPropertiesTestPropertyHolder;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.support.MapTestPropertyHolder;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public abstract class AbstractTestPropertyHolderWsdlModelItem<T extends ModelItemConfig> extends AbstractWsdlModelItem<T>
        implements MutableTestPropertyHolder, TestModelItem {
    private MutableTestPropertyHolder propertyHolderSupport;

    protected AbstractTestPropertyHolderWsdlModelItem(T config, ModelItem parent, String icon) {
        super(config, parent, icon);
    }

    /**
     * Binds the properties of this item to the given config section.
     */
    protected void setPropertiesConfig(PropertiesTypeConfig config) {
        if (propertyHolderSupport instanceof XmlBeansPropertiesTestPropertyHolder) {
            ((XmlBeansPropertiesTestPropertyHolder) propertyHolderSupport).resetPropertiesConfig(config);
        } else {
            propertyHolderSupport = new XmlBeansPropertiesTestPropertyHolder(this, config);
        }
    }

    protected MutableTestPropertyHolder getPropertyHolder() {
        if (propertyHolderSupport == null) {
            propertyHolderSupport = new MapTestPropertyHolder(this, getPropertiesLabel());
        }
        return propertyHolderSupport;
    }

    public String getPropertiesLabel() {
        return "Custom Properties";
    }

    public TestProperty addProperty(String name) {
        return getPropertyHolder().addProperty(name);
    }

    public TestProperty removeProperty(String propertyName) {
        return getPropertyHolder().removeProperty(propertyName);
    }

    public boolean renameProperty(String name, String newName) {
        return getPropertyHolder().renameProperty(name, newName);
    }

    public void moveProperty(String propertyName, int targetIndex) {
        getPropertyHolder().moveProperty(propertyName, targetIndex);
    }

    public void addTestPropertyListener(TestPropertyListener listener) {
        getPropertyHolder().addTestPropertyListener(listener);
    }

    public void removeTestPropertyListener(TestPropertyListener listener) {
        getPropertyHolder().removeTestPropertyListener(listener);
    }

    public TestProperty getProperty(String name) {
        return getPropertyHolder().getProperty(name);
    }

    public String[] getPropertyNames() {
        return getPropertyHolder().getPropertyNames();
    }

    public String getPropertyValue(String name) {
        return getPropertyHolder().getPropertyValue(name);
    }

    public void setPropertyValue(String name, String value) {
        getPropertyHolder().setPropertyValue(name, value);
    }

    public Map<String, TestProperty> getProperties() {
        return getPropertyHolder().getProperties();
    }

    public List<TestProperty> getPropertyList() {
        return getPropertyHolder().getPropertyList();
    }

    public boolean hasProperty(String name) {
        return getPropertyHolder().hasProperty(name);
    }

    public TestProperty getPropertyAt(int index) {
        return getPropertyHolder().getPropertyAt(index);
    }

    public int getPropertyCount() {
        return getPropertyHolder().getPropertyCount();
    }

    public ModelItem getModelItem() {
        return this;
    }
}
