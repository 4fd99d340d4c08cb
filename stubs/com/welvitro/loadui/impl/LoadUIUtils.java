package com.welvitro.loadui.impl;

import com.eviware.soapui.impl.wsdl.WsdlProject;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. Load tests belong to
 * the host's load testing module, which can't be had, so none is created.
 */
public final class LoadUIUtils {
    private LoadUIUtils() {
    }

    /** Host work: no load test is created; the result is null. */
    public static Object createLoadUITest(WsdlProject project, String loadTestName, String testCaseId,
                                          boolean openAfterCreation, String sourceType) {
        return null;
    }
}
