package com.eviware.soapui.model.project;

import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.testsuite.TestSuite;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface ProjectListener {
    default void interfaceAdded(Interface iface) {
    }

    default void interfaceRemoved(Interface iface) {
    }

    default void interfaceUpdated(Interface iface) {
    }

    default void testSuiteAdded(TestSuite testSuite) {
    }

    default void testSuiteRemoved(TestSuite testSuite) {
    }

    default void testSuiteMoved(TestSuite testSuite, int index, int offset) {
    }

    default void mockServiceAdded(MockService mockService) {
    }

    default void mockServiceRemoved(MockService mockService) {
    }

    default void loadUITestAdded(com.eviware.soapui.model.load.LoadTestModelItem loadUITest) {
    }

    default void afterLoad(Project project) {
    }

    default void beforeSave(Project project) {
    }

    default void environmentAdded(Environment env) {
    }

    default void environmentRemoved(Environment env, int index) {
    }

    default void environmentSwitched(Environment environment) {
    }

    default void environmentRenamed(Environment environment, String oldName, String newName) {
    }

    default void environmentsReordered() {
    }
}
