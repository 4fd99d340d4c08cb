package com.eviware.soapui.model.support;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlString;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.RenameableTestProperty;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepProperty;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. A property of a
 * test step whose value comes from a handler.
 */
public class DefaultTestStepProperty implements TestStepProperty, RenameableTestProperty {
    private String name;
    private String description;
    private final boolean readOnly;
    private PropertyHandler handler;
    private final WsdlTestStep testStep;

    public DefaultTestStepProperty(String name, boolean readOnly, PropertyHandler handler, WsdlTestStep testStep) {
        this.name = name;
        this.readOnly = readOnly;
        this.handler = handler;
        this.testStep = testStep;
    }

    public DefaultTestStepProperty(String name, WsdlTestStep testStep) {
        this(name, false, new SimplePropertyHandler(), testStep);
    }

    public DefaultTestStepProperty(String name, boolean readOnly, WsdlTestStep testStep) {
        this(name, readOnly, new SimplePropertyHandler(), testStep);
    }

    public DefaultTestStepProperty(String name, String description, boolean readOnly, WsdlTestStep testStep) {
        this(name, readOnly, new SimplePropertyHandler(), testStep);
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public PropertyHandler getPropertyHandler() {
        return handler;
    }

    public void setPropertyHandler(PropertyHandler handler) {
        this.handler = handler;
    }

    public String getValue() {
        return handler == null ? null : handler.getValue(this);
    }

    public void setValue(String value) {
        if (handler != null) {
            handler.setValue(this, value);
        }
    }

    public String getDefaultValue() {
        return null;
    }

    public TestStep getTestStep() {
        return testStep;
    }

    public WsdlTestStep getWsdlTestStep() {
        return testStep;
    }

    public QName getType() {
        return XmlString.type.getName();
    }

    public SchemaType getSchemaType() {
        return XmlString.type;
    }

    public ModelItem getModelItem() {
        return testStep;
    }

    public boolean isRequestPart() {
        return false;
    }

    /** Supplies and takes the value of a step property. */
    public interface PropertyHandler {
        String getValue(DefaultTestStepProperty property);

        void setValue(DefaultTestStepProperty property, String value);
    }

    public static class PropertyHandlerAdapter implements PropertyHandler {
        public String getValue(DefaultTestStepProperty property) {
            return null;
        }

        public void setValue(DefaultTestStepProperty property, String value) {
        }
    }

    /** Keeps the value it is given. */
    public static class SimplePropertyHandler implements PropertyHandler {
        private String value;

        public String getValue(DefaultTestStepProperty property) {
            return value;
        }

        public void setValue(DefaultTestStepProperty property, String value) {
            this.value = value;
        }
    }
}
