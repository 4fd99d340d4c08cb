package com.eviware.soapui.impl.wsdl.testcase;

import com.eviware.soapui.model.ModelItem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Checks before a run whether virtual services the run depends on are set up; no virtual service
 * runs in this stand-in, so nothing blocks a run.
 */
public final class ServiceVDependencyChecker {
    private ServiceVDependencyChecker() {
    }

    public static boolean blockedByServiceVConfig(ModelItem modelItem) {
        return false;
    }
}
