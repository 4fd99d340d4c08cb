package com.eviware.soapui.tools;

import com.eviware.soapui.impl.wsdl.WsdlProject;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. The host's script
 * debugger can't be had, so no debug session is ever started and no language is supported.
 */
public abstract class AbstractScriptDebugger {
    private static volatile boolean debugStarted;

    public static boolean isDebugStarted() {
        return debugStarted;
    }

    protected static void setDebugStarted(boolean started) {
        debugStarted = started;
    }

    public static boolean isLanguageSupported(WsdlProject project) {
        return false;
    }
}
