/*
 * Adapts a PropertyConfig to the environment Property contract: name and value reads and writes go
 * straight to the wrapped config object, while the owning environment is a separate reference that
 * setEnvironment can replace. Because nothing is cached, a change made through this object is
 * immediately visible to anything else holding the same config.
 */
package com.eviware.soapui.model.environment;

import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.tools.ValueHolder;

import javax.annotation.CheckForNull;

public class PropertyImpl implements Property, ValueHolder {
    /**
     * Can be null because setEnvironment accepts any value.
     */
    @CheckForNull
    private Environment environment;
    private PropertyConfig config;

    public PropertyImpl(PropertyConfig config, EnvironmentImpl env, String icon) {
        this.environment = env;
        this.config = config;
    }

    @Override
    public String getName() {
        return config.getName();
    }

    @Override
    public String getValue() {
        return config.getValue();
    }

    @Override
    public void setName(String name) {
        config.setName(name);
    }

    @Override
    public void setValue(String value) {
        config.setValue(value);
    }

    public Environment getEnvironment() {
        return environment;
    }

    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    public PropertyConfig getConfig() {
        return config;
    }

    @Override
    public void release() {
    }
}
