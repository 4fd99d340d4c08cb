package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.testsuite.TestProperty;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface MutableTestPropertyHolder extends TestPropertyHolder {
    TestProperty addProperty(String name);

    TestProperty removeProperty(String propertyName);

    boolean renameProperty(String name, String newName);

    void moveProperty(String propertyName, int targetIndex);
}
