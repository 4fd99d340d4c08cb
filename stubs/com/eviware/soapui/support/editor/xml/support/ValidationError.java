package com.eviware.soapui.support.editor.xml.support;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface ValidationError {
    String getMessage();

    int getLineNumber();
}
