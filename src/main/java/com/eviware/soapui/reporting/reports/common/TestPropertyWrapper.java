/*
 * Flattens a TestProperty into four strings for one report row: the property name, a display
 * value, the type as text and the description.
 */
package com.eviware.soapui.reporting.reports.common;

import com.eviware.soapui.model.support.TestPropertyUtils;
import com.eviware.soapui.model.testsuite.TestProperty;

public class TestPropertyWrapper {
    /**
     * The only constructor assigns all four fields, so these defaults are replaced on every
     * instance.
     */
    private String property = "N/A";
    private String value = "N/A";
    private String type = "N/A";
    private String description = "N/A";

    public TestPropertyWrapper(TestProperty property){
        this.property = property.getName();
        // The value comes from TestPropertyUtils.hidePasswordOrEncryptedValue rather than from the
        // property directly.
        this.value = TestPropertyUtils.hidePasswordOrEncryptedValue(property);
        // The property's type must be non-null, since toString is called on it.
        this.type = property.getType().toString();
        this.description = property.getDescription();
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setProperty(String value) {
        this.property = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Stores the given string unchanged; the hiding applied in the constructor is not applied
     * here.
     */
    public void setValue(String password) {
        this.value = password;
    }

    public String getProperty() {
        return property;
    }
}
