package com.eviware.soapui.model.iface;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaGlobalElement;
import org.apache.xmlbeans.SchemaType;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface MessagePart {
    enum PartType {
        CONTENT, HEADER, ATTACHMENT, FAULT, PARAMETER
    }

    String getName();

    String getDescription();

    PartType getPartType();

    abstract class ContentPart implements MessagePart {
        public abstract SchemaType getSchemaType();

        public abstract QName getPartElementName();

        public abstract SchemaGlobalElement getPartElement();

        public PartType getPartType() {
            return PartType.CONTENT;
        }
    }

    abstract class HeaderPart extends ContentPart {
        public PartType getPartType() {
            return PartType.HEADER;
        }
    }

    abstract class FaultPart extends ContentPart {
        public PartType getPartType() {
            return PartType.FAULT;
        }
    }

    abstract class ParameterPart implements MessagePart {
        public PartType getPartType() {
            return PartType.PARAMETER;
        }
    }

    abstract class AttachmentPart implements MessagePart {
        public abstract String[] getContentTypes();

        public abstract boolean isAnonymous();

        public PartType getPartType() {
            return PartType.ATTACHMENT;
        }
    }
}
