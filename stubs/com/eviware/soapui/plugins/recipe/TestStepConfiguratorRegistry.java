package com.eviware.soapui.plugins.recipe;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface TestStepConfiguratorRegistry {
    void addTestStepConfigurator(String typeName, TestStepConfigurator testStepConfigurator);

    TestStepConfigurator getTestStepConfigurator(String typeName);

    void removeTestStepConfigurator(TestStepConfigurator testStepConfigurator);
}
