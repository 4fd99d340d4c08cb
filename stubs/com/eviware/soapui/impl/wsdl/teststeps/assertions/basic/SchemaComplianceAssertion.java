package com.eviware.soapui.impl.wsdl.teststeps.assertions.basic;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRepresentation;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.wadl.WadlDefinitionContext;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlValidator;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.AbstractTestAssertionFactory;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.AssertionException;
import com.eviware.soapui.model.testsuite.ResponseAssertion;
import org.apache.xmlbeans.SchemaTypeLoader;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import javax.xml.namespace.QName;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Checks the response against the definition's schemas: a SOAP response against its operation's
 * WSDL (see WsdlValidator); a REST response, when its method's representations for the status name
 * an element, against that element of the service's schemas.
 */
public class SchemaComplianceAssertion extends WsdlMessageAssertion implements ResponseAssertion {
    public static final String ID = "Schema Compliance";
    public static final String LABEL = "Schema Compliance";

    public SchemaComplianceAssertion(TestAssertionConfig assertionConfig, Assertable assertable) {
        // No definition URL is read from the configuration here, unlike SoapUI's Schema Compliance
        // assertion, which can be pointed at another WSDL or WADL through its configure dialog and
        // validates against that instead of the service's own definition.
        super(assertionConfig, assertable, false, false, false, true);
    }

    @Override
    protected String internalAssertResponse(MessageExchange messageExchange, SubmitContext context)
            throws AssertionException {
        List<String> errors = new ArrayList<>();
        if (messageExchange.getOperation() instanceof WsdlOperation operation) {
            for (AssertionError error : new WsdlValidator(operation.getInterface().getWsdlContext()).assertResponse(messageExchange, false)) {
                errors.add(error.getMessage());
            }
        } else if (messageExchange.getModelItem() instanceof RestRequestInterface request && request.getRestMethod() != null) {
            assertRest(request.getRestMethod(), messageExchange, errors);
        }
        if (!errors.isEmpty()) {
            List<AssertionError> result = new ArrayList<>();
            errors.forEach(error -> result.add(new AssertionError(error)));
            throw new AssertionException(result.toArray(new AssertionError[0]));
        }
        return "Response complies with the schema";
    }

    private static void assertRest(RestMethod method, MessageExchange messageExchange, List<String> errors) {
        String status = messageExchange.getResponse() instanceof HttpResponse response ? String.valueOf(response.getStatusCode()) : null;
        List<QName> elements = new ArrayList<>();
        for (RestRepresentation representation : method.getRepresentations()) {
            if (representation.getType() != RestRepresentation.Type.REQUEST && representation.getElement() != null
                    && (representation.getStatus().isEmpty() || ((List<?>) representation.getStatus()).stream().anyMatch(code -> String.valueOf(code).equals(status)))) {
                elements.add(representation.getElement());
            }
        }
        if (elements.isEmpty()) {
            return;
        }
        try {
            Element root = ((Document) XmlObject.Factory.parse(messageExchange.getResponseContent()).getDomNode()).getDocumentElement();
            QName name = new QName(root.getNamespaceURI() == null ? "" : root.getNamespaceURI(), root.getLocalName());
            SchemaTypeLoader loader = method.getInterface().getDefinitionContext() instanceof WadlDefinitionContext wadl
                    ? wadl.getSchemaTypeLoader() : XmlBeans.getBuiltinTypeSystem();
            if (!elements.contains(name)) {
                errors.add("Expected element " + elements + ", found " + name);
            } else if (loader.findDocumentType(name) == null) {
                errors.add("Element " + name + " is not defined in the definition's schemas");
            } else {
                WsdlValidator.validate(root, loader.findDocumentType(name), loader, errors);
            }
        } catch (Exception e) {
            errors.add("Response is not valid XML: " + e.getMessage());
        }
    }

    public static class Factory extends AbstractTestAssertionFactory {
        public Factory() {
            super(ID, LABEL, SchemaComplianceAssertion.class);
        }
    }
}
