package com.eviware.soapui.model.support;

import com.eviware.soapui.model.testsuite.ProjectRunListener;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.model.testsuite.TestSuiteRunListener;
import com.eviware.soapui.security.support.SecurityTestRunListener;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class AnyTestRunListenerAdapter implements TestRunListener, TestSuiteRunListener, ProjectRunListener,
        SecurityTestRunListener {
}
