/*
 * Starts one graphql-java server for all tests that executes the library schema against fixed
 * data: books returns the single book Dune, book returns it only for id "1", and addBook echoes
 * the given title with id "2". Each test imports the schema into a fresh project with that
 * endpoint and makes a GraphQL step in one of three ways, through the Generate Test Suite dialog,
 * through Add Step with a stubbed prompt, or from a factory config. It then sends the request and
 * checks the response text, the assertion statuses or the desktop panel type. The server and
 * endpoint are static, set in start and released in stop, and two helpers poll the screen for
 * Swing components.
 */
package com.eviware.soapui.impl.graphql;

import com.eviware.soapui.Program;
import com.eviware.soapui.impl.graphql.actions.service.GenerateGraphQLTestSuiteAction;
import com.eviware.soapui.impl.graphql.support.GraphQLImporter;
import com.eviware.soapui.impl.graphql.utils.GraphQLUtils;
import com.eviware.soapui.impl.graphql.validation.GraphQLValidationUtils;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.panels.teststeps.GraphQLTestRequestTestStepDesktopPanel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.GraphQLTestRequestTestStepWithSchemaDesktopPanel;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.impl.wsdl.teststeps.GraphQLQueryTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.GraphQLTestRequestTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.SimpleContainsAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.json.JsonPathContentAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.registry.GraphQLQueryTestStepFactory;
import com.eviware.soapui.model.project.ProjectFactoryRegistry;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.util.PanelBuilderRegistry;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.xml.support.ValidationError;
import com.eviware.x.dialogs.XDialogs;
import com.eviware.x.impl.swing.ThemedSwingDialogs;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;
import graphql.ExecutionInput;
import graphql.GraphQL;
import graphql.schema.idl.RuntimeWiring;
import graphql.schema.idl.SchemaGenerator;
import graphql.schema.idl.SchemaParser;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * GraphQL requests reach a GraphQL server on 127.0.0.1 (graphql-java serving the library schema):
 * the steps Generate Test Suite makes from an imported schema send their operation's query, and a
 * GraphQL Request step added from Add Step asks for its operation, opens and runs with an assertion;
 * a step's assertions are saved with the project and checked again after it is loaded; the answer to a
 * query with an alias and a fragment passes the response's check against the schema.
 */
class GraphQLRequestRunTest {
    /**
     * The path is relative, so the tests expect the module directory as the working directory.
     */
    private static final File SCHEMA = new File("src/test/resources/definitions/library.graphqls");
    private static final ObjectMapper JSON = new ObjectMapper();
    private static HttpServer server;
    private static String endpoint;

    @BeforeAll
    static void start() throws Exception {
        Program.start();
        // The single record every query fetcher returns; the expected response strings below spell
        // out its fields.
        Map<String, Object> dune = Map.of("id", "1", "title", "Dune");
        GraphQL graphQL = GraphQL.newGraphQL(new SchemaGenerator().makeExecutableSchema(
                new SchemaParser().parse(Files.readString(SCHEMA.toPath())), RuntimeWiring.newRuntimeWiring()
                        .type("Query", type -> type.dataFetcher("books", env -> List.of(dune))
                                .dataFetcher("book", env -> "1".equals(env.getArgument("id")) ? dune : null))
                        .type("Mutation", type -> type.dataFetcher("addBook", env -> Map.of("id", "2", "title", env.getArgument("title"))))
                        .build())).build();
        // Port 0 picks a free port, which is read back when the endpoint string is built.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/graphql", exchange -> {
            JsonNode body = JSON.readTree(exchange.getRequestBody());
            // Variables are optional in a request body; without them an empty map is passed so the
            // query still executes.
            Map<String, Object> variables = body.has("variables") ? JSON.convertValue(body.get("variables"), Map.class) : Map.of();
            // toSpecification turns the execution result into the standard map with its data
            // entry, which Jackson writes as the JSON bytes the assertions compare.
            byte[] answer = JSON.writeValueAsBytes(graphQL.execute(ExecutionInput.newExecutionInput()
                    .query(body.get("query").asText()).variables(variables).build()).toSpecification());
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The length sent is the exact byte count of answer, which is written in full next.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        // The path ends in "/graphql" so requests reach the context registered above.
        endpoint = "http://127.0.0.1:" + server.getAddress().getPort() + "/graphql";
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    @Test
    void generatedStepsSendTheirOperationsQueryAndAssertTheAnswer() throws Exception {
        WsdlProjectPro project = Program.newProject("Library");
        GraphQLService library = new GraphQLImporter(project).importGraphQL(SCHEMA.toURI().toString(), endpoint);

        // The action opens a modal dialog, so it is started with invokeLater; invokeAndWait would
        // block the test until the dialog closed.
        SwingUtilities.invokeLater(() -> new GenerateGraphQLTestSuiteAction().perform(library, null));
        // The OK button must sit in a window other than the main frame, so a button of the same
        // text there is never picked.
        JButton ok = (JButton) awaitComponent(c -> c instanceof JButton && "OK".equals(((JButton) c).getText())
                && SwingUtilities.getWindowAncestor(c) != UISupport.getMainFrame());
        SwingUtilities.invokeAndWait(ok::doClick);
        // Generation goes on after OK is clicked, so this waits up to 20 seconds for a suite with
        // three test cases and a step in the third; if time runs out, the assertion on the count
        // below fails instead of the test hanging.
        long end = System.currentTimeMillis() + 20000;
        while ((project.getTestSuiteCount() == 0 || project.getTestSuiteAt(0).getTestCaseCount() < 3
                || project.getTestSuiteAt(0).getTestCaseAt(2).getTestStepCount() == 0) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        WsdlTestSuite suite = project.getTestSuiteAt(0);
        assertEquals(3, suite.getTestCaseCount());
        // The first step of the first case is expected to carry the books query.
        GraphQLQueryTestStep books = assertInstanceOf(GraphQLQueryTestStep.class, suite.getTestCaseAt(0).getTestStepAt(0));
        ((SimpleContainsAssertion) books.addAssertion(SimpleContainsAssertion.LABEL)).setToken("\"title\":\"Dune\"");

        // The response is read right after submit returns, with no wait in between.
        books.getTestRequest().submit(new WsdlTestRunContext(books), false);

        assertEquals("{\"data\":{\"books\":[{\"id\":\"1\",\"title\":\"Dune\"}]}}",
                books.getTestRequest().getResponse().getContentAsString());
        assertEquals(Assertable.AssertionStatus.VALID, books.getAssertionStatus());
        // A one-element array lets the lambda on the event thread hand back the panel, since a
        // captured local must be effectively final.
        Object[] panel = new Object[1];
        SwingUtilities.invokeAndWait(() -> panel[0] = PanelBuilderRegistry.getPanelBuilder(books).buildDesktopPanel(books));
        // A step generated from the imported schema opens the panel with schema support, while a
        // step from Add Step in the next test opens the plain panel.
        assertInstanceOf(GraphQLTestRequestTestStepWithSchemaDesktopPanel.class, panel[0]);
    }

    @Test
    void aGraphQLRequestStepAsksForItsOperationOpensAndRunsWithAnAssertion() throws Exception {
        WsdlProjectPro project = Program.newProject("Library");
        new GraphQLImporter(project).importGraphQL(SCHEMA.toURI().toString(), endpoint);
        WsdlTestCase testCase = project.addNewTestSuite("Books").addNewTestCase("Find a book");
        List<Object> offered = new ArrayList<>();
        // The real dialogs are saved and restored in finally, so later code gets them back even if
        // adding the step throws.
        XDialogs dialogs = UISupport.getDialogs();
        UISupport.setDialogs(new ThemedSwingDialogs(null) {
            @Override
            public Object prompt(String question, String title, Object[] objects) {
                offered.addAll(Arrays.asList(objects));
                return "library Queries book";
            }
        });
        GraphQLTestRequestTestStep step;
        try {
            // Adding a step of type "graphqlrequest" is what brings up the prompt stubbed above.
            step = assertInstanceOf(GraphQLTestRequestTestStep.class, testCase.addTestStep("graphqlrequest", "Book 1"));
        } finally {
            UISupport.setDialogs(dialogs);
        }
        // Each choice is labelled with the service name, Queries or Mutations, and the field, in
        // this order.
        assertEquals(List.of("library Queries books", "library Queries book", "library Mutations addBook"), offered);
        // The book fetcher returns Dune only for id "1", so this variable decides whether the
        // token is found.
        step.getTestRequest().setVariables("{\"id\": \"1\"}");
        SimpleContainsAssertion assertion = (SimpleContainsAssertion) step.addAssertion(SimpleContainsAssertion.LABEL);
        assertion.setToken("\"title\":\"Dune\"");

        // The same step is run twice with the token changed in between, so the FAILED second
        // result shows the assertion is checked again on each run; index 0 is the only step.
        TestStepResult passed = testCase.run(null, false).getResults().get(0);
        assertion.setToken("\"title\":\"Emma\"");
        TestStepResult failed = testCase.run(null, false).getResults().get(0);

        // The step's messages are shown as the failure text if the first run is not OK.
        assertEquals(TestStepResult.TestStepStatus.OK, passed.getStatus(), Arrays.toString(passed.getMessages()));
        assertEquals("{\"data\":{\"book\":{\"id\":\"1\",\"title\":\"Dune\"}}}", step.getTestRequest().getResponse().getContentAsString());
        assertEquals(TestStepResult.TestStepStatus.FAILED, failed.getStatus());
        Object[] panel = new Object[1];
        SwingUtilities.invokeAndWait(() -> panel[0] = PanelBuilderRegistry.getPanelBuilder(step).buildDesktopPanel(step));
        assertInstanceOf(GraphQLTestRequestTestStepDesktopPanel.class, panel[0]);
    }

    @Test
    void aGraphQLStepsAssertionsAreSavedReloadedAndCheckedAgain(@TempDir Path dir) throws Exception {
        WsdlProjectPro project = Program.newProject("Library");
        GraphQLService library = new GraphQLImporter(project).importGraphQL(SCHEMA.toURI().toString(), endpoint);
        GraphQLRequest request = library.getAllGraphQLOperations().stream()
                .filter(operation -> operation.getName().equals("book")).findFirst().orElseThrow().getRequestAt(0);
        GraphQLQueryTestStep step = (GraphQLQueryTestStep) project.addNewTestSuite("Books").addNewTestCase("Find a book")
                .addTestStep(new GraphQLQueryTestStepFactory().createConfig(request, "Book 1"));
        step.getTestRequest().setVariables("{\"id\": \"1\"}");
        ((SimpleContainsAssertion) step.addAssertion(SimpleContainsAssertion.LABEL)).setToken("Emma");
        JsonPathContentAssertion title = (JsonPathContentAssertion) step.addAssertion(JsonPathContentAssertion.LABEL);
        title.setPath("$.data.book.title");
        title.setExpectedContent("Dune");
        File file = dir.resolve("library.xml").toFile();
        project.saveIn(file);

        // Loading through the "wsdl" project factory builds a separate project object from the
        // file, so what is checked comes from the saved XML.
        WsdlProject loaded = (WsdlProject) ProjectFactoryRegistry.getProjectFactory("wsdl").createNew(file.getAbsolutePath());
        GraphQLQueryTestStep reloaded = (GraphQLQueryTestStep) loaded.getTestSuiteAt(0).getTestCaseAt(0).getTestStepAt(0);
        // Submitting the reloaded request is what sets the statuses of its loaded assertions.
        reloaded.getTestRequest().submit(new WsdlTestRunContext(reloaded), false);

        assertEquals("Emma", ((SimpleContainsAssertion) reloaded.getAssertionAt(0)).getToken());
        assertEquals("$.data.book.title", ((JsonPathContentAssertion) reloaded.getAssertionAt(1)).getPath());
        // The statuses are listed in the order the assertions were added.
        assertEquals(List.of(Assertable.AssertionStatus.FAILED, Assertable.AssertionStatus.VALID),
                reloaded.getAssertionList().stream().map(TestAssertion::getStatus).toList());
    }

    @Test
    void theAnswerToAQueryWithAnAliasAndAFragmentMatchesTheSchema() throws Exception {
        WsdlProjectPro project = Program.newProject("Library");
        GraphQLService library = new GraphQLImporter(project).importGraphQL(SCHEMA.toURI().toString(), endpoint);
        GraphQLRequest request = library.getAllGraphQLOperations().stream()
                .filter(operation -> operation.getName().equals("book")).findFirst().orElseThrow().getRequestAt(0);
        GraphQLQueryTestStep step = (GraphQLQueryTestStep) project.addNewTestSuite("Books").addNewTestCase("Find a book")
                .addTestStep(new GraphQLQueryTestStepFactory().createConfig(request, "Book 1"));
        GraphQLRequest query = step.getTestRequest();
        // The alias renames the field to "first" in the answer, and the fragment spread supplies
        // id and title, so the check must map both back to book and Book.
        query.setQuery("query { first: book(id: \"1\") { ...names } } fragment names on Book { id title }");
        query.submit(new WsdlTestRunContext(step), false);
        String content = query.getResponse().getContentAsString();
        // validateResponse adds any problems it finds to this list; an empty list means the answer
        // matched the schema.
        List<ValidationError> errors = new ArrayList<>();

        // The parser reads the same content string that is passed as text.
        GraphQLValidationUtils.validateResponse(GraphQLUtils.getTypeDefinitionRegistry(query), query, content, errors,
                JSON.getFactory().createParser(content));

        assertEquals("{\"data\":{\"first\":{\"id\":\"1\",\"title\":\"Dune\"}}}", content);
        assertEquals(List.of(), errors.stream().map(ValidationError::getMessage).toList());
    }

    /**
     * Polls every showing window every 100 ms for up to 20 seconds and returns the first matching
     * component; windows that are not showing are skipped, and an AssertionError ends the wait.
     */
    private static Component awaitComponent(java.util.function.Predicate<Component> match) throws InterruptedException {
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
     * Depth-first search: each child is tested before its own children, the first match wins, and
     * null means nothing in this container matched.
     */
    private static Component findComponent(Container container, java.util.function.Predicate<Component> match) {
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
}
