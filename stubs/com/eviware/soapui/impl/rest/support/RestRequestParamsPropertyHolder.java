package com.eviware.soapui.impl.rest.support;

import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A request's view of its method's parameters (resource and method params joined).
 */
public class RestRequestParamsPropertyHolder extends AbstractMap<String, TestProperty> implements RestParamsPropertyHolder {
    private final RestRequestInterface request;
    private final List<TestPropertyListener> listeners = new ArrayList<>();
    private RestParamsPropertyHolder methodParams;

    public RestRequestParamsPropertyHolder(RestParamsPropertyHolder methodParams, RestRequestInterface request) {
        this.methodParams = methodParams;
        this.request = request;
    }

    public RestParamsPropertyHolder getMethodParams() {
        return methodParams;
    }

    public void resetMethodParams(RestParamsPropertyHolder methodParams) {
        for (TestPropertyListener listener : listeners) {
            this.methodParams.removeTestPropertyListener(listener);
            methodParams.addTestPropertyListener(listener);
        }
        this.methodParams = methodParams;
    }

    public ModelItem getModelItem() {
        return request;
    }

    public RestParamProperty addProperty(String name) {
        return methodParams.addProperty(name);
    }

    public void addParameter(RestParamProperty prop) {
        methodParams.addParameter(prop);
    }

    public TestProperty removeProperty(String name) {
        return methodParams.removeProperty(name);
    }

    public boolean renameProperty(String name, String newName) {
        return methodParams.renameProperty(name, newName);
    }

    public void moveProperty(String name, int targetIndex) {
        methodParams.moveProperty(name, targetIndex);
    }

    public void propertyRenamed(String oldName, String newName) {
        for (TestPropertyListener listener : new ArrayList<>(listeners)) {
            listener.propertyRenamed(oldName, newName);
        }
    }

    public RestParamProperty getProperty(String name) {
        return methodParams.getProperty(name);
    }

    public RestParamProperty getPropertyAt(int index) {
        return methodParams.getPropertyAt(index);
    }

    public int getPropertyIndex(String name) {
        return methodParams.getPropertyIndex(name);
    }

    public Map<String, TestProperty> getProperties() {
        return methodParams.getProperties();
    }

    public List<TestProperty> getPropertyList() {
        return methodParams.getPropertyList();
    }

    public String[] getPropertyNames() {
        return methodParams.getPropertyNames();
    }

    public int getPropertyCount() {
        return methodParams.getPropertyCount();
    }

    public boolean hasProperty(String name) {
        return methodParams.hasProperty(name);
    }

    public void setPropertyValue(String name, String value) {
        methodParams.setPropertyValue(name, value);
    }

    public String getPropertyValue(String name) {
        return methodParams.getPropertyValue(name);
    }

    public String getPropertiesLabel() {
        return methodParams.getPropertiesLabel();
    }

    public void setPropertiesLabel(String propertiesLabel) {
        methodParams.setPropertiesLabel(propertiesLabel);
    }

    public void addTestPropertyListener(TestPropertyListener listener) {
        listeners.add(listener);
        methodParams.addTestPropertyListener(listener);
    }

    public void removeTestPropertyListener(TestPropertyListener listener) {
        listeners.remove(listener);
        methodParams.removeTestPropertyListener(listener);
    }

    public void resetValues() {
        methodParams.resetValues();
    }

    public void release() {
        for (TestPropertyListener listener : listeners) {
            methodParams.removeTestPropertyListener(listener);
        }
        listeners.clear();
    }

    @Override
    public Set<Entry<String, TestProperty>> entrySet() {
        return methodParams.entrySet();
    }

    @Override
    public RestParamProperty get(Object key) {
        return methodParams.get(key);
    }
}
