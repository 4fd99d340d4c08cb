/*
 * Builds a project with one REST service whose resource path holds a hyphenated template
 * parameter, attaches a recorded GET of "/orders/42" to that resource, and reads the parameter
 * value back from the request the builder returns. Program.start runs once in a BeforeAll hook
 * because Program.newProject is used only after it.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.Program;
import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.net.URL;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A request recorded by REST discovery becomes a request of the resource it was matched to, with
 * the values of the resource's path parameters taken from the recorded URL.
 */
class ProRestServiceBuilderTest {

    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void aDiscoveredRequestGivesAHyphenatedPathParameterItsValue() throws Exception {
        WsdlProjectPro project = Program.newProject("Shop");
        RestService service = new RestService(RestServiceConfig.Factory.newInstance(), project);
        service.setName("Shop");
        project.addInterface(service);
        // The template "/orders/{order-id}" against the recorded path "/orders/42" should give
        // order-id the value "42"; the hyphen inside the name is the case being exercised.
        RestResource orders = service.addNewResource("Order", "/orders/{order-id}");
        DiscoveredRequest discovered = new DiscoveredRequest.Builder()
                .setUrl(new URL("http://127.0.0.1:8080/orders/42"))
                .setRequestMethod(RestRequestInterface.HttpMethod.GET)
                .createDiscoveredRequest();
        discovered.setOperation(orders);

        // The builder hands back the request it made, so its parameters can be read directly
        // without searching the service.
        RestRequest request = new ProRestServiceBuilder().createRestServiceHeadless(project, discovered);

        assertEquals("42", request.getParams().getPropertyValue("order-id"));
    }
}
