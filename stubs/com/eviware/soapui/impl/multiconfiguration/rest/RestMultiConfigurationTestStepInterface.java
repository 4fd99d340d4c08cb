package com.eviware.soapui.impl.multiconfiguration.rest;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface RestMultiConfigurationTestStepInterface {
}
