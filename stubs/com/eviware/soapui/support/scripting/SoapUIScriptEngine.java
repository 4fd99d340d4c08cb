package com.eviware.soapui.support.scripting;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface SoapUIScriptEngine {
    Object run() throws Exception;

    void setScript(String script);

    void compile() throws Exception;

    void setVariable(String name, Object value);

    void clearVariables();

    void interrupt();

    void release();
}
