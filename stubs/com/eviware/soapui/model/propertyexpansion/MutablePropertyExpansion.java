package com.eviware.soapui.model.propertyexpansion;

import com.eviware.soapui.model.testsuite.TestProperty;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface MutablePropertyExpansion extends PropertyExpansion {
    void setProperty(TestProperty property);

    void setXPath(String xpath);

    void update() throws Exception;
}
