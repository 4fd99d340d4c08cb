package com.welvitro.ready.ui.project.definitions;

import com.eviware.soapui.Program;
import com.eviware.soapui.impl.actions.UnsupportedDefinitionException;
import com.eviware.soapui.impl.graphql.GraphQLService;
import com.eviware.soapui.impl.grpc.GrpcOperationType;
import com.eviware.soapui.impl.grpc.GrpcService;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenChannel;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenService;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.RestServiceEx;
import com.eviware.soapui.impl.support.definition.support.InvalidDefinitionException;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.project.ProjectFactoryRegistry;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Definitions come into a project through the Import API dialog's definitions (the dialog's tabs
 * call addApiToProject with the chosen file), and the project saves and loads what came in.
 */
class DefinitionImportTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    private static String file(String name) {
        return new File("src/test/resources/definitions/" + name).getAbsolutePath();
    }

    private static List<String> names(List<? extends com.eviware.soapui.model.ModelItem> items) {
        return items.stream().map(com.eviware.soapui.model.ModelItem::getName).collect(Collectors.toList());
    }

    @Test
    void eachKindOfDefinitionImportsWithItsOperationsAndReloads(@TempDir Path dir) throws Exception {
        WsdlProjectPro project = Program.newProject("Imports");
        WsdlInterface soap = (WsdlInterface) new WsdlDefinition().addApiToProject(project, file("hello.wsdl"));
        assertEquals("HelloBinding", soap.getName());
        assertEquals("urn:hello#sayHello", soap.getOperationByName("sayHello").getAction());
        assertEquals(List.of("http://127.0.0.1:8088/hello"), List.of(soap.getEndpoints()));

        RestService wadl = (RestService) new WadlDefinition().addApiToProject(project, file("shop.wadl"));
        RestResource orders = wadl.getResourceList().get(0);
        assertEquals(List.of("listOrders", "createOrder"), names(orders.getRestMethodList()));
        assertEquals("/shop/orders/{id}", orders.getChildResourceList().get(0).getFullPath());

        new SwaggerDefinition().addApiToProject(project, file("petstore.yaml"));
        RestServiceEx petstore = (RestServiceEx) project.getInterfaceByName("Petstore");
        assertEquals(List.of("/pets", "/pets/{petId}"), names(petstore.getResourceList()));
        assertEquals("https://swagger.io/openapiv3/specification", petstore.getDefinitionType());

        GraphQLService graphQL = (GraphQLService) new GraphQLDefinition().addApiToProject(project, file("library.graphqls"));
        assertEquals(List.of("books", "book"), names(graphQL.getQueriesGroup().getOperationList()));
        assertEquals(List.of("addBook"), names(graphQL.getMutationsGroup().getOperationList()));

        GrpcService grpc = (GrpcService) new GrpcDefinition().addApiToProject(project, file("greeter.proto"));
        assertEquals("demo.Greeter", grpc.getName());
        assertEquals(GrpcOperationType.BIDI_STREAMING, grpc.getOperationByName("Chat").getType());

        MessageDrivenService kafka = (MessageDrivenService) new AsyncApiDefinition().addApiToProject(project, file("orders-events.yaml"));
        MessageDrivenChannel channel = kafka.getOperationByName("orders");
        assertEquals("sendOrder", channel.getPublishOperation().getName());
        assertEquals("receiveOrder", channel.getSubscribeOperation().getName());

        File saved = dir.resolve("imports.xml").toFile();
        project.saveIn(saved);
        WsdlProjectPro reloaded = (WsdlProjectPro) ProjectFactoryRegistry.getProjectFactory("wsdl").createNew(saved.getAbsolutePath());
        assertEquals(names(project.getInterfaceList()), names(reloaded.getInterfaceList()));
        assertEquals("urn:hello#sayHello", ((WsdlInterface) reloaded.getInterfaceByName("HelloBinding")).getOperationByName("sayHello").getAction());
        assertEquals(List.of("books", "book"), names(((GraphQLService) reloaded.getInterfaceByName(graphQL.getName())).getQueriesGroup().getOperationList()));
        assertEquals("receiveInvoice", ((MessageDrivenService) reloaded.getInterfaceByName("Order Events"))
                .getOperationByName("invoices").getSubscribeOperation().getName());
        assertEquals(List.of("getOrder"), names(((AbstractRestService) reloaded.getInterfaceByName(wadl.getName()))
                .getResourceByFullPath("/shop/orders/{id}").getRestMethodList()));
    }

    @Test
    void theSameDefinitionAgainIsReportedAsAnExistingApi() throws Exception {
        WsdlProjectPro project = Program.newProject("Twice");
        new DefineAutomaticallyDefinition().addApiToProject(project, file("library.graphqls"));
        UnsupportedDefinitionException again = assertThrows(UnsupportedDefinitionException.class,
                () -> new DefineAutomaticallyDefinition().addApiToProject(project, file("library.graphqls")));
        assertEquals("API [library] already exists in project [Twice]", again.getMessage());
        assertEquals(1, project.getInterfaceCount());
    }

    @Test
    void aBrokenSchemaIsAnInvalidDefinition() throws Exception {
        WsdlProjectPro project = Program.newProject("Broken");
        InvalidDefinitionException broken = assertThrows(InvalidDefinitionException.class,
                () -> new GraphQLDefinition().addApiToProject(project, file("broken.graphqls")));
        assertTrue(broken.getUrl().endsWith("broken.graphqls"), broken.getUrl());
        assertEquals(0, project.getInterfaceCount());
    }
}
