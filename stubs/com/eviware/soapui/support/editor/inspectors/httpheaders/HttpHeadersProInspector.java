package com.eviware.soapui.support.editor.inspectors.httpheaders;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class HttpHeadersProInspector {
}
