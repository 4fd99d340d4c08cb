package com.eviware.soapui.impl.wsdl.teststeps.common;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A connection a ConnectionManager can keep between runs and close at the end.
 */
public interface ConnectableObject {
    void closeConnection();
}
