package com.eviware.soapui.support.editor.views.xml.form2.wsdl;

import com.eviware.soapui.impl.wsdl.AttachmentContainer;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.MessagePart;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.support.ModelItemFormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.xml.MessageEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.xml.RootXmlFormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.xml.SchemaItem;
import com.eviware.soapui.support.editor.views.xml.form2.xml.XmlEditorParticleFactory;
import com.eviware.soapui.support.xml.XmlUtils;
import org.apache.xmlbeans.XmlAnySimpleType;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.namespace.QName;
import java.io.IOException;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Form model of a SOAP message: one particle tree per element in the message body, bound to a
 * DOM of the message XML; getXml writes the DOM back out.
 */
public abstract class AbstractWsdlFormEditorModel<T extends ModelItem> extends ModelItemFormEditorModel<T> {
    public static final String NO_BODY_MESSAGE = "The message has no body to edit";

    private final boolean request;
    private final XmlEditorParticleFactory particleFactory = new XmlEditorParticleFactory();
    private String xml;
    private Document document;
    private RootXmlFormEditorParticle rootParticle;

    protected AbstractWsdlFormEditorModel(T modelItem, boolean request) {
        super(modelItem);
        this.request = request;
    }

    public boolean isRequest() {
        return request;
    }

    protected abstract MessagePart[] getMessageParts();

    protected abstract WsdlOperation getOperation();

    public abstract AttachmentContainer getAttachmentContainer();

    public FormEditorParticle getRootParticle() {
        if (rootParticle != null) {
            rootParticle.release();
        }
        rootParticle = new RootXmlFormEditorParticle(this);
        Element body = findBody();
        if (body != null) {
            for (Node child = body.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child.getNodeType() == Node.ELEMENT_NODE) {
                    SchemaItem item = new SchemaItem.TypeSchemaItem(null, XmlUtils.createQName(child), 1, 1, false);
                    rootParticle.add(particleFactory.buildEditorParticle(item, child, null));
                }
            }
        }
        if (rootParticle.getParticles().length == 0) {
            rootParticle.add(new MessageEditorParticle(new SchemaItem.TypeSchemaItem(XmlAnySimpleType.type,
                    new QName("empty"), 1, 1, false), rootParticle, NO_BODY_MESSAGE));
        }
        return rootParticle;
    }

    /** The SOAP Body of the message (or its root element when it is no envelope). */
    private Element findBody() {
        if (document == null && xml != null && XmlUtils.seemsToBeXml(xml)) {
            try {
                document = XmlUtils.parseXml(xml);
            } catch (IOException e) {
                document = null;
            }
        }
        if (document == null) {
            return null;
        }
        Element root = document.getDocumentElement();
        if (!"Envelope".equals(root.getLocalName())) {
            return root;
        }
        for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE && "Body".equals(child.getLocalName())) {
                return (Element) child;
            }
        }
        return null;
    }

    public String getXml() {
        return document == null ? xml : XmlUtils.serialize(document, true);
    }

    public void setXml(String xml) {
        this.xml = xml;
        this.document = null;
    }

    @Override
    public void release() {
        super.release();
        if (rootParticle != null) {
            rootParticle.release();
        }
        document = null;
    }
}
