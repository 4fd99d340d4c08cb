package com.eviware.soapui.impl.wsdl.actions.iface.tools.support;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface ToolHost {
    void run(Runnable runnable);
}
