package com.eviware.soapui.impl.wsdl.teststeps;

import java.beans.PropertyChangeListener;

import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContainer;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestStep;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A test step that sends one HTTP request; its assertions are those of the request.
 */
public interface HttpTestRequestStepInterface extends TestStep, Assertable, PropertyExpansionContainer,
        PropertyChangeListener {
    HttpTestRequestInterface<?> getTestRequest();

    AbstractHttpRequest<?> getHttpRequest();

    ModelItem getModelItem();
}
