package com.eviware.soapui.support.scripting;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
/** A failure of a script, with the name of what ran it and of the script. */
public class ScriptException extends Exception {
    public ScriptException(String type, Throwable cause) {
        super(type + ": " + (cause == null ? "" : cause.getMessage()), cause);
    }

    public ScriptException(String owner, String scriptName, Throwable cause) {
        super(owner + " [" + scriptName + "]: " + (cause == null ? "" : cause.getMessage()), cause);
    }
}
