package com.eviware.soapui.model.testsuite;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A property whose value is computed each time it is read; getCurrentValue gives the last one
 * without computing a new one.
 */
public interface EvaluatedOnReadTestProperty extends TestProperty {
    String getCurrentValue();
}
