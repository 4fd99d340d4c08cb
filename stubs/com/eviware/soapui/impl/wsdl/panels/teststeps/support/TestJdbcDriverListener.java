package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface TestJdbcDriverListener {
    void jdbcDriverAdded(String name);

    void jdbcDriverRemoved(String name);

    void jdbcDriverRenamed(String oldName, String newName);

    void jdbcDriverValueChanged(String name, String oldValue, String newValue);

    void jdbcDriverMoved(String name, int oldIndex, int newIndex);
}
