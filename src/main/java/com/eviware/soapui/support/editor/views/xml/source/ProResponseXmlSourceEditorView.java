/*
 * Response source view for WSDL requests that only forwards the editor and request to the
 * inherited WSDL response source editor, adding no behaviour of its own.
 */
package com.eviware.soapui.support.editor.views.xml.source;

import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.support.editor.xml.XmlEditor;

public class ProResponseXmlSourceEditorView extends XmlSourceEditorViewFactory.WsdlResponseXmlSourceEditor {
    public ProResponseXmlSourceEditorView(XmlEditor xmlEditor, WsdlRequest testRequest) {
        super(xmlEditor, testRequest);
    }
}
