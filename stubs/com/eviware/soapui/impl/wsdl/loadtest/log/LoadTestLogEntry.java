package com.eviware.soapui.impl.wsdl.loadtest.log;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface LoadTestLogEntry {
    long getTimeStamp();

    String getMessage();
}
