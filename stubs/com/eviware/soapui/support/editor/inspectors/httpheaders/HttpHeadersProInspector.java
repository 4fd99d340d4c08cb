package com.eviware.soapui.support.editor.inspectors.httpheaders;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The headers inspector of the editors of this program; same table as the plain one.
 */
public class HttpHeadersProInspector extends HttpHeadersInspector {
    public HttpHeadersProInspector(HttpHeadersInspectorModel model) {
        super(model);
    }
}
