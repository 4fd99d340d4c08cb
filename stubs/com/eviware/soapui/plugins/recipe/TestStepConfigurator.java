package com.eviware.soapui.plugins.recipe;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class TestStepConfigurator {
}
