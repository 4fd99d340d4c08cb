package com.eviware.soapui.impl.wsdl.support.jms.header;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class JMSHeaderConfig {
}
