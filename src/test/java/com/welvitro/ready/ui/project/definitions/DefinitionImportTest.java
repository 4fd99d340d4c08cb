/*
 * Imports sample definitions of six kinds (WSDL, WADL, OpenAPI, GraphQL, gRPC proto and AsyncAPI)
 * through the definition classes' addApiToProject and checks the interfaces they build. The
 * project is then saved to a temporary file and reloaded through the "wsdl" project factory. Other
 * tests drive Swing dialogs from the test thread. An action starts with invokeLater,
 * awaitComponent polls every showing window until a matching component appears, findComponent
 * searches one dialog depth first, and clicks go back through the event thread. Two tests run a
 * JDK HttpServer on a free loopback port: one receives a request sent by a test step, the other
 * answers a SwaggerHub search and serves the specification.
 */
package com.welvitro.ready.ui.project.definitions;

import com.eviware.soapui.Program;
import com.eviware.soapui.impl.actions.UnsupportedDefinitionException;
import com.eviware.soapui.impl.graphql.GraphQLService;
import com.eviware.soapui.impl.graphql.actions.service.GenerateGraphQLTestSuiteAction;
import com.eviware.soapui.impl.grpc.GrpcOperationType;
import com.eviware.soapui.impl.grpc.GrpcService;
import com.eviware.soapui.impl.grpc.support.GrpcInterfaceDefinition;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenChannel;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenService;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRepresentation;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.RestServiceEx;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder.ParameterStyle;
import com.eviware.soapui.impl.rest.support.UpdateDefinitionManager;
import com.eviware.soapui.impl.rest.support.WadlImporter;
import com.eviware.soapui.impl.support.definition.support.InvalidDefinitionException;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.RestRequestStepFactory;
import com.eviware.soapui.model.project.ProjectFactoryRegistry;
import com.eviware.soapui.impl.rest.actions.service.UpdateRESTServiceWizard;
import com.sun.net.httpserver.HttpServer;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentials;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerApiDescriptionEntry;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerHubServiceManager;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerHubServiceUtils;
import com.welvitro.swagger.SwaggerImporterFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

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
        // Runs once before the tests; each test then makes its own project through
        // Program.newProject.
        Program.start();
    }

    private static String file(String name) {
        // The path is relative to the working directory, so the tests must run from the project
        // root.
        return new File("src/test/resources/definitions/" + name).getAbsolutePath();
    }

    private static List<String> names(List<? extends com.eviware.soapui.model.ModelItem> items) {
        // Maps model items to their names in list order, so comparisons against List.of check both
        // content and order.
        return items.stream().map(com.eviware.soapui.model.ModelItem::getName).collect(Collectors.toList());
    }

    @Test
    void eachKindOfDefinitionImportsWithItsOperationsAndReloads(@TempDir Path dir) throws Exception {
        WsdlProjectPro project = Program.newProject("Imports");
        // The cast follows the definition kind; a definition class returning another interface
        // type fails here with ClassCastException.
        WsdlInterface soap = (WsdlInterface) new WsdlDefinition().addApiToProject(project, file("hello.wsdl"));
        assertEquals("HelloBinding", soap.getName());
        assertEquals("urn:hello#sayHello", soap.getOperationByName("sayHello").getAction());
        // getEndpoints returns an array; List.of turns it into a list that compares element by
        // element.
        assertEquals(List.of("http://127.0.0.1:8088/hello"), List.of(soap.getEndpoints()));

        RestService wadl = (RestService) new WadlDefinition().addApiToProject(project, file("shop.wadl"));
        // Only the first top-level resource is read; its first child resource is expected to carry
        // the {id} path.
        RestResource orders = wadl.getResourceList().get(0);
        assertEquals(List.of("listOrders", "createOrder"), names(orders.getRestMethodList()));
        assertEquals("/shop/orders/{id}", orders.getChildResourceList().get(0).getFullPath());

        // The return value is not used here; the service is looked up by its name "Petstore"
        // instead.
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

        // AsyncAPI channels become operations of a MessageDrivenService, each holding a publish
        // and a subscribe operation.
        MessageDrivenService kafka = (MessageDrivenService) new AsyncApiDefinition().addApiToProject(project, file("orders-events.yaml"));
        MessageDrivenChannel channel = kafka.getOperationByName("orders");
        assertEquals("sendOrder", channel.getPublishOperation().getName());
        assertEquals("receiveOrder", channel.getSubscribeOperation().getName());

        // JUnit creates and deletes the @TempDir directory, so the saved file does not outlive the
        // test.
        File saved = dir.resolve("imports.xml").toFile();
        project.saveIn(saved);
        // Loading through the factory registered as "wsdl" from the saved path builds a separate
        // project object, so every check below reads what the file kept.
        WsdlProjectPro reloaded = (WsdlProjectPro) ProjectFactoryRegistry.getProjectFactory("wsdl").createNew(saved.getAbsolutePath());
        // The same interface names must come back in the same order.
        assertEquals(names(project.getInterfaceList()), names(reloaded.getInterfaceList()));
        assertEquals("urn:hello#sayHello", ((WsdlInterface) reloaded.getInterfaceByName("HelloBinding")).getOperationByName("sayHello").getAction());
        assertEquals(List.of("books", "book"), names(((GraphQLService) reloaded.getInterfaceByName(graphQL.getName())).getQueriesGroup().getOperationList()));
        // The reloaded gRPC service must still resolve its proto message types: SayHello's input
        // type is checked by its full name.
        GrpcInterfaceDefinition proto = (GrpcInterfaceDefinition) ((GrpcService) reloaded.getInterfaceByName("demo.Greeter"))
                .getDefinitionContext().getInterfaceDefinition();
        assertEquals("demo.HelloRequest", proto.getServiceDescriptor().getMethodDescriptor("SayHello").getInputType().getFullName());
        // This checks the "invoices" channel and the WADL's getOrder, which were not asserted
        // before saving, so the round trip must keep more than the parts checked above.
        assertEquals("receiveInvoice", ((MessageDrivenService) reloaded.getInterfaceByName("Order Events"))
                .getOperationByName("invoices").getSubscribeOperation().getName());
        assertEquals(List.of("getOrder"), names(((AbstractRestService) reloaded.getInterfaceByName(wadl.getName()))
                .getResourceByFullPath("/shop/orders/{id}").getRestMethodList()));
    }

    @Test
    void updateDefinitionBringsInWhatAChangedDefinitionAddsWithItsParameters() throws Exception {
        WsdlProjectPro project = Program.newProject("Update");
        new SwaggerDefinition().addApiToProject(project, file("petstore.yaml"));
        RestServiceEx petstore = (RestServiceEx) project.getInterfaceByName("Petstore");

        // invokeLater lets the test thread go on to find and fill the wizard's dialog while the
        // wizard is showing.
        SwingUtilities.invokeLater(() -> new UpdateRESTServiceWizard().perform(petstore, null));
        // The definition field is recognised by its text ending with the current definition's file
        // name.
        JTextField definitionField = (JTextField) awaitComponent(c -> c instanceof JTextField
                && ((JTextField) c).getText().endsWith("petstore.yaml"));
        JDialog dialog = (JDialog) SwingUtilities.getWindowAncestor(definitionField);
        // The changed definition is given as a file: URI string.
        SwingUtilities.invokeAndWait(() -> definitionField.setText(new File(file("petstore-v2.yaml")).toURI().toString()));
        JButton ok = (JButton) findComponent(dialog, c -> c instanceof JButton && "OK".equals(((JButton) c).getText()));
        // OK is clicked through invokeLater, so the test thread is not held while the update runs;
        // the result is polled for below.
        SwingUtilities.invokeLater(ok::doClick);

        // Polls every 100 ms for up to 20 seconds until the new /v1/owners resource exists; if the
        // time runs out first, the assertions below fail.
        long end = System.currentTimeMillis() + 20000;
        while (petstore.getResourceByFullPath("/v1/owners") == null && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertEquals(List.of("listOwners"), names(petstore.getResourceByFullPath("/v1/owners").getRestMethodList()));
        // Method lists are compared in order, so the updated resource must list showPetById before
        // deletePet.
        assertEquals(List.of("showPetById", "deletePet"), names(petstore.getResourceByFullPath("/v1/pets/{petId}").getRestMethodList()));

        // the new method comes with its parameters and representations, and a step on it sends the typed values
        RestMethod getOwner = petstore.getResourceByFullPath("/v1/owners/{ownerId}").getRestMethodByName("getOwner");
        // The overlay parameters in order: the path parameter ownerId, then fields, then the
        // header X-Trace.
        assertEquals(List.of("ownerId", "fields", "X-Trace"), List.of(getOwner.getOverlayParams().getPropertyNames()));
        assertEquals(ParameterStyle.HEADER, getOwner.getProperty("X-Trace").getStyle());
        assertEquals("application/json", getOwner.getRepresentations(RestRepresentation.Type.RESPONSE, null)[0].getMediaType());
        // Capacity one: the queue holds the single line the handler records for the one request
        // the step sends.
        BlockingQueue<String> received = new ArrayBlockingQueue<>(1);
        // Port 0 lets the system pick a free port, and binding to the loopback address keeps the
        // server local.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Records the request URI with its query, a space, and the X-Trace header, e.g.
            // "/v1/owners/5?fields=name t1".
            received.add(exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("X-Trace"));
            // A response length of -1 tells HttpServer there is no body, matching status 204.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            WsdlTestCase testCase = project.addNewTestSuite("Owners").addNewTestCase("Get owner");
            RestTestRequest request = ((RestTestRequestStep) testCase.addTestStep(RestRequestStepFactory.createConfig(getOwner, "Get owner"))).getTestRequest();
            request.setEndpoint("http://127.0.0.1:" + server.getAddress().getPort());
            // Each "name=value" string is split on "=", so "ownerId=5" sets the step's ownerId
            // property to 5.
            List.of("ownerId=5", "fields=name", "X-Trace=t1").forEach(value -> request.setPropertyValue(value.split("=")[0], value.split("=")[1]));
            testCase.run(null, false);
            // poll waits up to 20 seconds and gives null if nothing arrived. The expected text
            // shows ownerId substituted into the path, fields sent as a query parameter and
            // X-Trace sent as a header.
            assertEquals("/v1/owners/5?fields=name t1", received.poll(20, TimeUnit.SECONDS));
        } finally {
            // Stops the server even when an assertion fails; 0 means no delay before stopping.
            server.stop(0);
        }

        // a WADL method that the update adds has its query parameter and representations
        RestService shop = (RestService) new WadlDefinition().addApiToProject(project, file("shop.wadl"));
        // The WADL update runs without the wizard. loadRestRefactorServer reads shop-v2.wadl from
        // its file URI, and UpdateDefinitionManager applies the result to the existing shop
        // service.
        new UpdateDefinitionManager(new WadlImporter(shop).loadRestRefactorServer(new File(file("shop-v2.wadl")).toURI().toString(), true))
                .updateDefinition(shop);
        RestMethod replace = shop.getResourceByFullPath("/shop/orders").getRestMethodByName("replaceOrders");
        // Default values are held as strings, so the boolean default is compared as "true".
        assertEquals("true", replace.getProperty("dryRun").getDefaultValue());
        assertEquals(2, replace.getRepresentations().length);
    }

    @Test
    void aSourceThatIsNotAFileOrNotAUrlKeepsTheDefinitionChooserOpen() throws Exception {
        WsdlProjectPro project = Program.newProject("Choose");
        new SwaggerDefinition().addApiToProject(project, file("petstore.yaml"));
        RestServiceEx petstore = (RestServiceEx) project.getInterfaceByName("Petstore");

        SwingUtilities.invokeLater(() -> new UpdateRESTServiceWizard().perform(petstore, null));
        // Waits for the wizard's "Choose..." button, then finds the definition field within the
        // same dialog.
        JButton choose = (JButton) awaitComponent(c -> c instanceof JButton && "Choose...".equals(((JButton) c).getText()));
        JDialog wizard = (JDialog) SwingUtilities.getWindowAncestor(choose);
        JTextField definitionField = (JTextField) findComponent(wizard, c -> c instanceof JTextField
                && ((JTextField) c).getText().endsWith("petstore.yaml"));
        // Kept so that the test can show afterwards that neither rejected source reached the
        // wizard's field.
        String definition = definitionField.getText();
        SwingUtilities.invokeLater(choose::doClick);
        JButton select = (JButton) awaitComponent(c -> c instanceof JButton && "Select".equals(((JButton) c).getText()));
        JDialog chooser = (JDialog) SwingUtilities.getWindowAncestor(select);
        // The chooser's first JTabbedPane, found depth first; the text fields below are taken from
        // its selected tab.
        JTabbedPane tabs = Program.find(chooser, JTabbedPane.class).get(0);

        SwingUtilities.invokeAndWait(() -> {
            // The first text field of the tab selected when the chooser opens gets a URL string.
            // After Select, the chooser must still be showing.
            Program.find((Container) tabs.getSelectedComponent(), JTextField.class).get(0).setText("http://127.0.0.1/petstore.yaml");
            select.doClick();
            assertTrue(chooser.isShowing());
            tabs.setSelectedIndex(1);
            // The second tab gets text where "%zz" is not a valid percent escape, so it can't be
            // parsed as a URI, and Select must again leave the chooser showing.
            Program.find((Container) tabs.getSelectedComponent(), JTextField.class).get(0).setText("http://127.0.0.1/pet%zz");
            select.doClick();
            assertTrue(chooser.isShowing());
            assertEquals(definition, definitionField.getText());
        });
        // Cancel closes the chooser first, since it sits over the wizard, and then the wizard.
        // This leaves no dialog showing that awaitComponent could match in a later test.
        SwingUtilities.invokeAndWait(() -> cancelButton(chooser).doClick());
        SwingUtilities.invokeAndWait(() -> cancelButton(wizard).doClick());
    }

    /**
     * Finds the dialog's first button labelled "Cancel", depth first; the caller runs the click on
     * the event thread.
     */
    private static JButton cancelButton(JDialog dialog) {
        return (JButton) findComponent(dialog, c -> c instanceof JButton && "Cancel".equals(((JButton) c).getText()));
    }

    @Test
    void generateGraphQLTestSuiteListsTheSchemasQueriesAndMutations() throws Exception {
        WsdlProjectPro project = Program.newProject("Generate");
        GraphQLService library = (GraphQLService) new GraphQLDefinition().addApiToProject(project, file("library.graphqls"));

        SwingUtilities.invokeLater(() -> new GenerateGraphQLTestSuiteAction().perform(library, null));
        // The queries list is recognised by containing "books".
        JList<?> queries = (JList<?>) awaitComponent(c -> c instanceof JList && listItems((JList<?>) c).contains("books"));
        JDialog dialog = (JDialog) SwingUtilities.getWindowAncestor(queries);
        // The mutations list is the first other JList in the dialog in depth-first order, so the
        // check relies on the dialog holding just these two lists.
        JList<?> mutations = (JList<?>) findComponent(dialog, c -> c instanceof JList && c != queries);
        assertEquals(List.of("books", "book"), listItems(queries));
        assertEquals(List.of("addBook"), listItems(mutations));
        // Hides the dialog on the event thread instead of pressing one of its buttons.
        SwingUtilities.invokeAndWait(() -> dialog.setVisible(false));
    }

    /**
     * Reads the model by index and turns each element into text with String.valueOf, so a null
     * element shows as "null".
     */
    private static List<String> listItems(JList<?> list) {
        List<String> items = new java.util.ArrayList<>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            items.add(String.valueOf(list.getModel().getElementAt(i)));
        }
        return items;
    }

    @Test
    void swaggerHubSearchAndImportGoToTheConfiguredHost() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // HttpServer.create has already bound the port, so the base URL can be built before start
        // and written into the search response.
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            // /v1/specs gets a one-entry search result whose Swagger url points back at this
            // server; any other path gets the bytes of petstore.yaml.
            byte[] body = exchange.getRequestURI().getPath().equals("/v1/specs")
                    ? ("{\"totalCount\":1,\"apis\":[{\"name\":\"Petstore\",\"properties\":[{\"type\":\"Swagger\",\"url\":\""
                    + base + "/apis/acme/petstore/1.0\"},{\"type\":\"X-Version\",\"value\":\"1.0\"},"
                    + "{\"type\":\"X-Specification\",\"value\":\"openapi-3.0.0\"}]}]}").getBytes(StandardCharsets.UTF_8)
                    : Files.readAllBytes(Path.of(file("petstore.yaml")));
            // The exact body length is sent as the content length before the body is written.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            SwaggerHubServiceManager.Builder builder = new SwaggerHubServiceManager.Builder().apiKey("key");
            // The builder takes its host from the credentials' URL value. getApis then queries
            // /v1/specs on the local server.
            SwaggerHubServiceUtils.normalizeBuilderParameters(new SwaggerHubCredentials(base, "me", "key").getUrlHolder().getSwaggerHubUrlValue(), builder);
            SwaggerApiDescriptionEntry entry = builder.build().getApiService().getApis().get(0);
            // The search JSON has no owner field, so "acme" must come from the url path
            // /apis/acme/petstore/1.0.
            assertEquals("acme", entry.getOwner());

            WsdlProjectPro project = Program.newProject("Hub");
            // The importer is chosen by the entry's OAS version and fetches the specification from
            // the entry's url on the local server.
            AbstractRestService[] imported = SwaggerImporterFactory.createInstance(project, entry.getOasVersion())
                    .importSwagger(entry.getSwaggerUrl());
            assertEquals("Petstore", imported[0].getName());
            assertEquals(List.of("/pets", "/pets/{petId}"), names(imported[0].getResourceList()));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Polls all windows every 100 ms for up to 20 seconds and returns the first matching component
     * of a showing window. Hidden windows, such as dialogs closed by earlier tests, are skipped.
     * If nothing matches in time, it throws an AssertionError.
     */
    private static Component awaitComponent(Predicate<Component> match) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            for (Window window : Window.getWindows()) {
                Component found = window.isShowing() ? findComponent(window, match) : null;
                if (found != null) {
                    return found;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("No such component on screen");
    }

    /**
     * Pre-order depth-first search: each child is tested before its own children, and the first
     * match in component order wins. It returns null when nothing matches.
     */
    private static Component findComponent(Container container, Predicate<Component> match) {
        for (Component component : container.getComponents()) {
            if (match.test(component)) {
                return component;
            }
            if (component instanceof Container) {
                Component found = findComponent((Container) component, match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void theSameDefinitionAgainIsReportedAsAnExistingApi() throws Exception {
        WsdlProjectPro project = Program.newProject("Twice");
        // The automatic definition picks the importer itself; this first import of the schema must
        // succeed.
        new DefineAutomaticallyDefinition().addApiToProject(project, file("library.graphqls"));
        UnsupportedDefinitionException again = assertThrows(UnsupportedDefinitionException.class,
                () -> new DefineAutomaticallyDefinition().addApiToProject(project, file("library.graphqls")));
        // The second import of the same file is refused with a message naming the API and the
        // project, and the project keeps its single interface.
        assertEquals("API [library] already exists in project [Twice]", again.getMessage());
        assertEquals(1, project.getInterfaceCount());
    }

    @Test
    void aBrokenSchemaIsAnInvalidDefinition() throws Exception {
        WsdlProjectPro project = Program.newProject("Broken");
        InvalidDefinitionException broken = assertThrows(InvalidDefinitionException.class,
                () -> new GraphQLDefinition().addApiToProject(project, file("broken.graphqls")));
        // The exception carries the definition's URL, which ends with the broken file's name.
        assertTrue(broken.getUrl().endsWith("broken.graphqls"), broken.getUrl());
        assertEquals(0, project.getInterfaceCount());
    }
}
