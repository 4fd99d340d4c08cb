/*
 * Request source view for WSDL requests. For a test request, it replaces the inherited
 * property-expansion popup with a get-data menu item on the input area.
 */
package com.eviware.soapui.support.editor.views.xml.source;

import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;

public class ProRequestXmlSourceEditorView extends XmlSourceEditorViewFactory.WsdlRequestXmlSourceEditor {
    public ProRequestXmlSourceEditorView(XmlEditor xmlEditor, WsdlRequest testRequest) {
        super(xmlEditor, testRequest);
    }

    @Override
    protected void addPropertyExpansionPopup() {
        // The check is on the model item's runtime type, so a WSDL request that is not a
        // TestRequest keeps the popup from the parent class.
        if (getModelItem() instanceof TestRequest) {
            PropertyExpansionUI.addGetDataMenuItem(getInputArea(), getModelItem());
        } else {
            super.addPropertyExpansionPopup();
        }
    }
}
