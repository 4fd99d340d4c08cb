package com.eviware.soapui.impl.wsdl.support.soap;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public final class SoapUtils {
    private SoapUtils() {
    }

    /** Whether the message is a SOAP envelope of that version whose body holds a Fault. */
    public static boolean isSoapFault(String content, SoapVersion soapVersion) {
        if (content == null || content.trim().isEmpty() || soapVersion == null) {
            return false;
        }
        try {
            XmlObject xml = XmlObject.Factory.parse(content);
            try (XmlCursor cursor = xml.newCursor()) {
                if (!cursor.toFirstChild() || !soapVersion.getEnvelopeQName().equals(cursor.getName())) {
                    return false;
                }
                if (!cursor.toChild(soapVersion.getBodyQName())) {
                    return false;
                }
                return cursor.toChild(soapVersion.getFaultQName());
            }
        } catch (Exception e) {
            // Unparsable content gives false in this stub, while SoapUI's own isSoapFault throws
            // XmlException.
            return false;
        }
    }
}
