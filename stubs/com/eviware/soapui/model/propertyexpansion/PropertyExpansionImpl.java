package com.eviware.soapui.model.propertyexpansion;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class PropertyExpansionImpl implements PropertyExpansion {
    private TestProperty property;
    private String xpath;

    public PropertyExpansionImpl(TestProperty property, String xpath) {
        this.property = property;
        this.xpath = xpath;
    }

    public TestProperty getProperty() {
        return property;
    }

    protected void setTestProperty(TestProperty property) {
        this.property = property;
    }

    public String getXPath() {
        return xpath;
    }

    protected void setXPathValue(String xpath) {
        this.xpath = xpath;
    }

    public String getContainerInfo() {
        return null;
    }

    /**
     * The expansion string for the property: ${#Scope#name}, ${Step#name} or ${#Global#name}.
     */
    @Override
    public String toString() {
        if (property == null) {
            return "";
        }
        String scope = scopeOf(property.getModelItem());
        String result = "${" + scope + property.getName();
        if (xpath != null && xpath.length() > 0) {
            result += XPATH_SEPARATOR + xpath;
        }
        return result + "}";
    }

    static String scopeOf(ModelItem modelItem) {
        if (modelItem instanceof Project) {
            return PROJECT_REFERENCE;
        }
        if (modelItem instanceof TestSuite) {
            return TESTSUITE_REFERENCE;
        }
        if (modelItem instanceof TestCase) {
            return TESTCASE_REFERENCE;
        }
        if (modelItem instanceof MockService) {
            return MOCKSERVICE_REFERENCE;
        }
        if (modelItem instanceof TestStep) {
            return modelItem.getName() + PROPERTY_SEPARATOR;
        }
        if (modelItem == null || modelItem instanceof TestPropertyHolder) {
            return GLOBAL_REFERENCE;
        }
        return "";
    }
}
