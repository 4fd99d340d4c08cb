package com.eviware.soapui.impl.wsdl.panels.request;

import com.eviware.soapui.impl.support.components.ModelItemXmlEditor;
import com.eviware.soapui.impl.support.components.RequestXmlDocument;
import com.eviware.soapui.impl.support.components.ResponseXmlDocument;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.xml.XmlDocument;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The desktop panel of a SOAP request; its editors work on request and response XML documents and
 * hold the registered views and inspectors of their side.
 */
public abstract class AbstractWsdlRequestDesktopPanel<T extends ModelItem, T2 extends WsdlRequest>
        extends AbstractHttpXmlRequestDesktopPanel<T, T2> {

    protected AbstractWsdlRequestDesktopPanel(T modelItem, T2 request) {
        super(modelItem, request);
    }

    @Override
    protected ModelItemXmlEditor<?, ?> buildRequestEditor() {
        return new WsdlRequestMessageEditor(new RequestXmlDocument(getRequest()));
    }

    @Override
    protected ModelItemXmlEditor<?, ?> buildResponseEditor() {
        return new WsdlResponseMessageEditor(new ResponseXmlDocument(getRequest()));
    }

    /** The request side editor of a SOAP request. */
    public class WsdlRequestMessageEditor extends ModelItemXmlEditor<WsdlRequest, XmlDocument> {
        public WsdlRequestMessageEditor(XmlDocument document) {
            super(document, AbstractWsdlRequestDesktopPanel.this.getRequest());
            addRegisteredViews(true);
            createMissingInspectors();
        }

        @Override
        protected void createMissingInspectors() {
            addRegisteredInspectors(true);
        }

        public WsdlRequest getRequest() {
            return getModelItem();
        }
    }

    /** The response side editor of a SOAP request. */
    public class WsdlResponseMessageEditor extends ModelItemXmlEditor<WsdlRequest, XmlDocument> {
        public WsdlResponseMessageEditor(XmlDocument document) {
            super(document, AbstractWsdlRequestDesktopPanel.this.getRequest());
            addRegisteredViews(false);
            createMissingInspectors();
        }

        @Override
        protected void createMissingInspectors() {
            addRegisteredInspectors(false);
        }

        public WsdlRequest getRequest() {
            return getModelItem();
        }
    }
}
