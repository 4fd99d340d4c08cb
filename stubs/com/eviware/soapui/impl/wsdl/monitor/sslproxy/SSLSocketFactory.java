package com.eviware.soapui.impl.wsdl.monitor.sslproxy;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class SSLSocketFactory {
}
