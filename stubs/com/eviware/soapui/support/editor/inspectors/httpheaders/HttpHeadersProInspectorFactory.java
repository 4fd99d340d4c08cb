package com.eviware.soapui.support.editor.inspectors.httpheaders;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Makes HttpHeadersProInspector in place of the plain headers inspector.
 */
public class HttpHeadersProInspectorFactory extends HttpHeadersInspectorFactory {
    @Override
    protected HttpHeadersInspector createInspector(HttpHeadersInspectorModel model) {
        return new HttpHeadersProInspector(model);
    }
}
