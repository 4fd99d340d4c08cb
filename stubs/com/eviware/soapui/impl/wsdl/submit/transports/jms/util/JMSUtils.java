package com.eviware.soapui.impl.wsdl.submit.transports.jms.util;

import jakarta.jms.BytesMessage;
import jakarta.jms.JMSException;
import jakarta.jms.MapMessage;

import java.util.Enumeration;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class JMSUtils {
    /** The entries of a map message as &lt;Message&gt;&lt;name&gt;value&lt;/name&gt;...&lt;/Message&gt;. */
    public static String extractMapMessagePayloadToXML(MapMessage message) throws JMSException {
        StringBuilder xml = new StringBuilder("<Message>");
        Enumeration<?> names = message.getMapNames();
        while (names.hasMoreElements()) {
            String name = String.valueOf(names.nextElement());
            xml.append('<').append(name).append('>').append(message.getObject(name)).append("</").append(name).append('>');
        }
        return xml.append("</Message>").toString();
    }

    public static byte[] extractByteArrayFromMessage(BytesMessage message) throws JMSException {
        byte[] bytes = new byte[(int) message.getBodyLength()];
        message.readBytes(bytes);
        return bytes;
    }
}
