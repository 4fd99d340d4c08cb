package com.eviware.soapui.impl.wsdl.support.soap;

import javax.xml.namespace.QName;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface SoapVersion {
    SoapVersion Soap11 = new Simple("SOAP 1.1", "http://schemas.xmlsoap.org/soap/envelope/", "text/xml");
    SoapVersion Soap12 = new Simple("SOAP 1.2", "http://www.w3.org/2003/05/soap-envelope", "application/soap+xml");

    String getName();

    String getEnvelopeNamespace();

    String getContentType();

    QName getEnvelopeQName();

    QName getHeaderQName();

    QName getBodyQName();

    QName getFaultQName();

    /** The two SOAP versions. */
    final class Simple implements SoapVersion {
        private final String name;
        private final String envelopeNamespace;
        private final String contentType;

        private Simple(String name, String envelopeNamespace, String contentType) {
            this.name = name;
            this.envelopeNamespace = envelopeNamespace;
            this.contentType = contentType;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getEnvelopeNamespace() {
            return envelopeNamespace;
        }

        @Override
        public String getContentType() {
            return contentType;
        }

        @Override
        public QName getEnvelopeQName() {
            return new QName(envelopeNamespace, "Envelope");
        }

        @Override
        public QName getHeaderQName() {
            return new QName(envelopeNamespace, "Header");
        }

        @Override
        public QName getBodyQName() {
            return new QName(envelopeNamespace, "Body");
        }

        @Override
        public QName getFaultQName() {
            return new QName(envelopeNamespace, "Fault");
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
