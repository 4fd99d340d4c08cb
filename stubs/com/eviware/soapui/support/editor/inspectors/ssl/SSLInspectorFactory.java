package com.eviware.soapui.support.editor.inspectors.ssl;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class SSLInspectorFactory {
}
