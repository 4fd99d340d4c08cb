package com.eviware.soapui.impl.wsdl.submit.transports.http.support.attachments;

import org.apache.xmlbeans.SchemaType;

import javax.xml.namespace.QName;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class AttachmentUtils {
    private static final QName SWA_REF = new QName("http://ws-i.org/profiles/basic/1.1/xsd", "swaRef");

    /** True for the WS-I swaRef type or a type derived from it. */
    public static boolean isSwaRefType(SchemaType schemaType) {
        for (SchemaType type = schemaType; type != null; type = type.getBaseType()) {
            if (SWA_REF.equals(type.getName())) {
                return true;
            }
        }
        return false;
    }
}
