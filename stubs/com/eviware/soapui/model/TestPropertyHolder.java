package com.eviware.soapui.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface TestPropertyHolder {
    String[] getPropertyNames();

    void setPropertyValue(String name, String value);

    String getPropertyValue(String name);

    TestProperty getProperty(String name);

    Map<String, TestProperty> getProperties();

    void addTestPropertyListener(TestPropertyListener listener);

    void removeTestPropertyListener(TestPropertyListener listener);

    boolean hasProperty(String name);

    ModelItem getModelItem();

    int getPropertyCount();

    TestProperty getPropertyAt(int index);

    String getPropertiesLabel();

    /**
     * A default here that copies getProperties().values(); in SoapUI each holder implements this
     * method itself.
     */
    default List<TestProperty> getPropertyList() {
        return new ArrayList<>(getProperties().values());
    }
}
