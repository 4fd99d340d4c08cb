package com.eviware.soapui.support.editor.views.xml.form2.xml;

import org.apache.xmlbeans.SchemaField;
import org.apache.xmlbeans.SchemaType;

import javax.xml.namespace.QName;
import java.math.BigInteger;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * What the schema says of one particle: name, type, occurrence, element or attribute.
 */
public abstract class SchemaItem {
    public abstract QName getName();

    public abstract SchemaType getSchemaType();

    public abstract int getMinOccurs();

    public abstract int getMaxOccurs();

    public abstract boolean isAttribute();

    /** An element or attribute declaration of the schema. */
    public static class FieldSchemaItem extends SchemaItem {
        private final SchemaField field;

        public FieldSchemaItem(SchemaField field) {
            this.field = field;
        }

        public SchemaField getField() {
            return field;
        }

        public QName getName() {
            return field.getName();
        }

        public SchemaType getSchemaType() {
            return field.getType();
        }

        public int getMinOccurs() {
            BigInteger min = field.getMinOccurs();
            return min == null ? 1 : min.intValue();
        }

        public int getMaxOccurs() {
            BigInteger max = field.getMaxOccurs();
            return max == null ? Integer.MAX_VALUE : max.min(BigInteger.valueOf(Integer.MAX_VALUE)).intValue();
        }

        public boolean isAttribute() {
            return field.isAttribute();
        }
    }

    /** A type with the name, occurrence and kind given by the caller. */
    public static class TypeSchemaItem extends SchemaItem {
        private final SchemaType type;
        private final QName name;
        private final int minOccurs;
        private final int maxOccurs;
        private final boolean attribute;

        public TypeSchemaItem(SchemaType type, QName name, int minOccurs, int maxOccurs, boolean attribute) {
            this.type = type;
            this.name = name;
            this.minOccurs = minOccurs;
            this.maxOccurs = maxOccurs;
            this.attribute = attribute;
        }

        public QName getName() {
            return name;
        }

        public SchemaType getSchemaType() {
            return type;
        }

        public int getMinOccurs() {
            return minOccurs;
        }

        public int getMaxOccurs() {
            return maxOccurs;
        }

        public boolean isAttribute() {
            return attribute;
        }
    }
}
