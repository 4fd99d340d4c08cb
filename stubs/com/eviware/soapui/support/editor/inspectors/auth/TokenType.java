package com.eviware.soapui.support.editor.inspectors.auth;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Which token of an OAuth profile a row or form is about.
 */
public enum TokenType {
    ACCESS, ID, REFRESH
}
