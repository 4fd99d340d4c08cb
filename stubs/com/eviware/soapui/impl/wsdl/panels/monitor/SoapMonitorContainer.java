package com.eviware.soapui.impl.wsdl.panels.monitor;

import com.eviware.soapui.impl.wsdl.monitor.SoapMonitor;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * What shows a SoapMonitor.
 */
public interface SoapMonitorContainer {
    SoapMonitor getSoapMonitor();
}
