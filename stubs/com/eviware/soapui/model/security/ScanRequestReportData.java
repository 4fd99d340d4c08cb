package com.eviware.soapui.model.security;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. What a security
 * scan tells the report about one of its requests.
 */
public class ScanRequestReportData {
    private final String cweId;
    private final String actionPoint;

    public ScanRequestReportData(String cweId, String actionPoint) {
        this.cweId = cweId;
        this.actionPoint = actionPoint;
    }

    public String getCweId() {
        return cweId;
    }

    public String getActionPoint() {
        return actionPoint;
    }
}
