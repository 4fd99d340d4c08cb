package com.eviware.soapui.impl.rpc;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class XmlRpcService {
}
