package com.eviware.soapui.support.editor.views.xml.form2.xml;

import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.support.AbstractFormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.support.ModelItemFormEditorModel;
import org.apache.xmlbeans.SchemaType;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.namespace.QName;
import java.io.PrintWriter;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A particle bound to an element or attribute of the message's DOM, made on demand.
 */
public abstract class AbstractXmlFormEditorParticle extends AbstractFormEditorParticle implements XmlFormEditorParticle {
    private final SchemaItem schemaItem;
    private final XmlFormEditorParticle xmlParent;
    private Node domNode;

    protected AbstractXmlFormEditorParticle(SchemaItem schemaItem, Node domNode, XmlFormEditorParticle parent, Type type) {
        super(schemaItem.getName() == null ? null : (schemaItem.isAttribute() ? "@" : "") + schemaItem.getName().getLocalPart(),
                null, parent, type);
        this.schemaItem = schemaItem;
        this.domNode = domNode;
        this.xmlParent = parent;
    }

    @Override
    public XmlFormEditorParticle getParent() {
        return xmlParent;
    }

    public SchemaItem getSchemaItem() {
        return schemaItem;
    }

    @Override
    public String getTypeName() {
        SchemaType type = schemaItem.getSchemaType();
        return type == null || type.getName() == null ? null : type.getName().getLocalPart();
    }

    @Override
    public boolean isRequired() {
        return schemaItem.getMinOccurs() > 0;
    }

    public Node getDomNode(boolean create) {
        if (domNode == null && create && xmlParent != null) {
            domNode = xmlParent.createChildNode(this);
        }
        return domNode;
    }

    public FormEditorParticle[] getParticles() {
        return new FormEditorParticle[0];
    }

    public Node createChildNode(XmlFormEditorParticle childParticle) {
        Node node = getDomNode(true);
        if (!(node instanceof Element element)) {
            return null;
        }
        Document document = element.getOwnerDocument();
        QName name = childParticle.getSchemaItem().getName();
        String ns = name.getNamespaceURI() == null || name.getNamespaceURI().isEmpty() ? null : name.getNamespaceURI();
        String prefix = ns == null ? null : element.lookupPrefix(ns);
        String qualified = prefix == null ? name.getLocalPart() : prefix + ":" + name.getLocalPart();
        if (childParticle.getSchemaItem().isAttribute()) {
            Attr attr = document.createAttributeNS(ns, qualified);
            element.setAttributeNodeNS(attr);
            return attr;
        }
        Element child = document.createElementNS(ns, qualified);
        Node ref = childParticle.getRefNodeForInsert();
        element.insertBefore(child, ref != null && ref.getParentNode() == element ? ref : null);
        return child;
    }

    public Node getRefNodeForInsert() {
        return null;
    }

    public void removeDomNode() {
        if (domNode instanceof Attr attr && attr.getOwnerElement() != null) {
            attr.getOwnerElement().removeAttributeNode(attr);
        } else if (domNode != null && domNode.getParentNode() != null) {
            domNode.getParentNode().removeChild(domNode);
        }
        domNode = null;
    }

    public void dump(PrintWriter writer, String prefix) {
        writer.println(prefix + getName());
        for (FormEditorParticle particle : getParticles()) {
            if (particle instanceof XmlFormEditorParticle xml) {
                xml.dump(writer, prefix + "  ");
            }
        }
    }

    public void beforeSave() {
    }

    protected void fireParticleChanged() {
        if (getEditorModel() instanceof ModelItemFormEditorModel<?> model) {
            model.fireParticleChanged(this);
        }
    }
}
