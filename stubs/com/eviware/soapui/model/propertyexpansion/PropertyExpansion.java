package com.eviware.soapui.model.propertyexpansion;

import com.eviware.soapui.model.testsuite.TestProperty;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface PropertyExpansion {
    String SCOPE_PREFIX = "#";
    String PROJECT_REFERENCE = "#Project#";
    String TESTSUITE_REFERENCE = "#TestSuite#";
    String TESTCASE_REFERENCE = "#TestCase#";
    String MOCKSERVICE_REFERENCE = "#MockService#";
    String MOCKRESPONSE_REFERENCE = "#MockResponse#";
    String SECURITYTEST_REFERENCE = "#SecurityTest#";
    String GLOBAL_REFERENCE = "#Global#";
    String SYSTEM_REFERENCE = "#System#";
    String ENV_REFERENCE = "#Env#";
    String PROPERTY_SEPARATOR = "#";
    String XPATH_SEPARATOR = "#";

    TestProperty getProperty();

    String getXPath();

    String getContainerInfo();

    String toString();
}
