/*
 * Project listener bound to one REST multi-configuration test step. When an interface is removed
 * from the project, it removes the step from its test case if the step's REST resource belongs to
 * that interface. After release() drops the step reference, every later event is ignored.
 */
package com.eviware.soapui.impl.multiconfiguration.rest;

import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.support.ProjectListenerAdapter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

class RestInternalProjectListener extends ProjectListenerAdapter implements Releasable {

    private static final String REMOVE_TEST_STEP_MESSAGE = "Removing the test step due to the removed interface";
    private static final Logger log = LogManager.getLogger(RestInternalProjectListener.class);
    private RestMultiConfigurationTestStep testStep;

    RestInternalProjectListener(RestMultiConfigurationTestStep testStep) {
        this.testStep = testStep;
    }

    @Override
    public void interfaceRemoved(Interface iface) {
        // The step is null once release() has run.
        if (testStep == null) {
            return;
        }
        RestResource restResource = testStep.getRestResource();
        // A step with no resource is left in place, and so is a step whose resource belongs to
        // another interface; interfaces are matched with equals.
        if (restResource != null && restResource.getInterface().equals(iface)) {
            log.debug(REMOVE_TEST_STEP_MESSAGE);
            testStep.getTestCase().removeTestStep(testStep);
        }
    }

    @Override
    public void release() {
        testStep = null;
    }
}
