package com.eviware.soapui.support.editor.views.xml.form2.xml;

import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.ParticleValidationError;
import com.eviware.soapui.support.editor.views.xml.form2.model.SequenceEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.SingleContentEditorParticle;
import com.eviware.soapui.support.xml.XmlUtils;
import org.apache.xmlbeans.SchemaProperty;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlString;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.namespace.QName;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Builds the particles of an element: from the schema type's attributes and elements when the
 * schema has them, otherwise from the elements the message holds; leaves are text fields.
 */
public class XmlEditorParticleFactory {

    public FormEditorParticle buildEditorParticle(SchemaItem item, Node node, XmlFormEditorParticle parent) {
        SchemaType type = item.getSchemaType();
        boolean schemaComplex = type != null && !type.isSimpleType() && type.getContentType() != SchemaType.SIMPLE_CONTENT
                && (type.getElementProperties().length > 0 || type.getAttributeProperties().length > 0);
        boolean domComplex = node instanceof Element element && hasElementChildren(element);
        if (item.isAttribute() || (!schemaComplex && !domComplex)) {
            return new ValueParticle(item, node, parent);
        }
        SequenceParticle sequence = new SequenceParticle(item, node, parent);
        if (schemaComplex) {
            for (SchemaProperty property : type.getAttributeProperties()) {
                SchemaItem childItem = itemFor(property);
                Node attr = node instanceof Element e ? e.getAttributeNodeNS(blankToNull(property.getName().getNamespaceURI()),
                        property.getName().getLocalPart()) : null;
                sequence.children.add(new ValueParticle(childItem, attr, sequence));
            }
            for (SchemaProperty property : type.getElementProperties()) {
                SchemaItem childItem = itemFor(property);
                List<Node> existing = childElements(node, property.getName());
                if (childItem.getMaxOccurs() == 1) {
                    sequence.children.add(buildEditorParticle(childItem, existing.isEmpty() ? null : existing.get(0), sequence));
                } else {
                    sequence.children.add(new ContainerXmlEditorParticle(childItem, existing, sequence, this));
                }
            }
        } else {
            for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child.getNodeType() == Node.ELEMENT_NODE) {
                    SchemaItem childItem = new SchemaItem.TypeSchemaItem(null, XmlUtils.createQName(child), 1, 1, false);
                    sequence.children.add(buildEditorParticle(childItem, child, sequence));
                }
            }
        }
        return sequence;
    }

    private static SchemaItem itemFor(SchemaProperty property) {
        BigInteger min = property.getMinOccurs();
        BigInteger max = property.getMaxOccurs();
        return new SchemaItem.TypeSchemaItem(property.getType(), property.getName(), min == null ? 1 : min.intValue(),
                max == null ? Integer.MAX_VALUE : max.min(BigInteger.valueOf(Integer.MAX_VALUE)).intValue(),
                property.isAttribute());
    }

    private static String blankToNull(String s) {
        return s == null || s.isEmpty() ? null : s;
    }

    private static boolean hasElementChildren(Element element) {
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                return true;
            }
        }
        return false;
    }

    static List<Node> childElements(Node node, QName name) {
        List<Node> result = new ArrayList<>();
        if (node instanceof Element element) {
            for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child.getNodeType() == Node.ELEMENT_NODE && name.getLocalPart().equals(child.getLocalName())
                        && String.valueOf(blankToNull(name.getNamespaceURI())).equals(String.valueOf(child.getNamespaceURI()))) {
                    result.add(child);
                }
            }
        }
        return result;
    }

    /** An element with child particles. */
    static class SequenceParticle extends AbstractXmlFormEditorParticle implements SequenceEditorParticle {
        final List<FormEditorParticle> children = new ArrayList<>();

        SequenceParticle(SchemaItem item, Node node, XmlFormEditorParticle parent) {
            super(item, node, parent, Type.SEQUENCE);
        }

        @Override
        public FormEditorParticle[] getParticles() {
            return children.toArray(new FormEditorParticle[0]);
        }

        @Override
        public boolean validate(List<ParticleValidationError> errorList) {
            boolean result = true;
            for (FormEditorParticle child : children) {
                result &= child.validate(errorList);
            }
            return result;
        }

        @Override
        public void release() {
            children.forEach(FormEditorParticle::release);
            children.clear();
        }
    }

    /** The text of an element or the value of an attribute. */
    static class ValueParticle extends AbstractXmlFormEditorParticle implements SingleContentEditorParticle {
        ValueParticle(SchemaItem item, Node node, XmlFormEditorParticle parent) {
            super(item, node, parent, Type.CONTENT);
        }

        public SchemaType getSchemaType() {
            SchemaType type = getSchemaItem().getSchemaType();
            return type == null || !type.isSimpleType() && type.getContentType() != SchemaType.SIMPLE_CONTENT
                    ? XmlString.type : type;
        }

        public boolean isAttribute() {
            return getSchemaItem().isAttribute();
        }

        public String[] getOptions() {
            SchemaType type = getSchemaType();
            if (type.getEnumerationValues() == null) {
                return new String[0];
            }
            List<String> options = new ArrayList<>();
            for (org.apache.xmlbeans.XmlAnySimpleType value : type.getEnumerationValues()) {
                options.add(value.getStringValue());
            }
            return options.toArray(new String[0]);
        }

        public String getValue() {
            Node node = getDomNode(false);
            return node == null ? null : XmlUtils.getNodeValue(node);
        }

        public void setValue(String value) {
            Node node = getDomNode(true);
            if (node != null) {
                XmlUtils.setNodeValue(node, value);
                fireParticleChanged();
            }
        }

        @Override
        public boolean validate(List<ParticleValidationError> errorList) {
            String value = getValue();
            if (isRequired() && (value == null || value.isEmpty())) {
                errorList.add(() -> getName() + " is required");
                return false;
            }
            if (value != null && !value.isEmpty() && getSchemaType() != XmlString.type) {
                try {
                    getSchemaType().newValue(value).validate();
                } catch (RuntimeException e) {
                    errorList.add(() -> getName() + ": " + e.getMessage());
                    return false;
                }
            }
            return true;
        }
    }

}
