package com.eviware.soapui.model.security;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.security.result.SecurityScanRequestResult;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface SecurityScan extends ModelItem {
    TestStep getTestStep();

    default Interface getInterface() {
        return null;
    }

    default boolean isDisabled() {
        return false;
    }

    default String getReportDescription() {
        return getDescription();
    }

    default ScanRequestReportData buildRequestMetaData(SecurityScanRequestResult result) {
        return new ScanRequestReportData(null, null);
    }
}
