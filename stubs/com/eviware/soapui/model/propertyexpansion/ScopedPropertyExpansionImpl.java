package com.eviware.soapui.model.propertyexpansion;

import com.eviware.soapui.model.testsuite.TestProperty;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ScopedPropertyExpansionImpl extends PropertyExpansionImpl {
    public ScopedPropertyExpansionImpl(TestProperty property, String xpath) {
        super(property, xpath);
    }
}
