package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.Program;
import com.welvitro.ready.ui.project.definitions.WsdlDefinition;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import java.io.File;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** SOAP requests made from an imported WSDL, as the Add API dialog's WSDL tab makes them. */
class SoapRequestTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    static WsdlInterface importWithRequests(WsdlProject project) throws Exception {
        WsdlDefinition definition = new WsdlDefinition();
        JPanel options = definition.getOptionsPanel("SoapRequestTest", 0);
        ((JCheckBox) options.getComponent(0)).setSelected(true);
        return (WsdlInterface) definition.addApiToProject(project, new File("src/test/resources/definitions/orders.wsdl").getAbsolutePath());
    }

    @Test
    void anImportedWsdlGivesRequestsWithASampleBodyAndTheEndpoint() throws Exception {
        WsdlOperation operation = importWithRequests(Program.newProject("Orders")).getOperationByName("GetOrder");
        WsdlRequest request = operation.getRequestAt(0);

        assertEquals("http://127.0.0.1:8088/orders", request.getEndpoint());
        String body = request.getRequestContent().replaceAll("\\s+", "");
        assertTrue(body.contains("<soapenv:Body><urn:GetOrderxmlns:urn=\"urn:orders\"><urn:id>3</urn:id></urn:GetOrder></soapenv:Body>"), body);
        String response = operation.createResponse(true).replaceAll("\\s+", "");
        assertTrue(response.contains("<urn:order><urn:item>string</urn:item><urn:quantity>3</urn:quantity></urn:order>"), response);
    }
}
