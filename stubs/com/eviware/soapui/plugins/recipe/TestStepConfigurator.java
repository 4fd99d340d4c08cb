package com.eviware.soapui.plugins.recipe;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: sets up a test step
 * of one type from a recipe.
 */
public interface TestStepConfigurator {
}
