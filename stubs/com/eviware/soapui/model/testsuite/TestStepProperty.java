package com.eviware.soapui.model.testsuite;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface TestStepProperty extends TestProperty {
    TestStep getTestStep();
}
