/*
 * Creates a project in a temporary folder through the workspace and fills it. It sets a SOAP
 * request, a REST request from an imported OpenAPI definition, and two REST test steps with
 * endpoints, bodies and parameter values. It then saves the project, removes it from the workspace
 * and imports the same file again. Each check reads the reloaded objects by name and compares
 * joined strings, so one assertion covers several values and shows them all when it fails.
 */
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.Program;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRepresentation;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestServiceEx;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder.ParameterStyle;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.RestRequestStepFactory;
import com.eviware.soapui.model.project.SaveStatus;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.project.definitions.SwaggerDefinition;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** What is typed in SOAP and REST requests and REST steps (endpoint, body, parameter values) is saved with the project and read back. */
class RequestsSaveTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void requestsKeepTheirEndpointBodyAndParameterValuesThroughSaveAndReload(@TempDir Path folder) throws Exception {
        WorkspaceImpl workspace = (WorkspaceImpl) ApplicationEnvironment.getWorkspace();
        // Creating through the workspace gives the project its file, which save() writes and
        // importProject later reads through project.getPath().
        WsdlProject project = (WsdlProject) workspace.createProject("Orders", folder.resolve("Orders-project.xml").toFile());
        WsdlRequest soap = SoapRequestTest.importWithRequests(project).getOperationByName("GetOrder").getRequestAt(0);
        // Nothing is sent in this test, so the endpoints only have to come back as the same text.
        soap.setEndpoint("http://127.0.0.1:1/soap");
        soap.setRequestContent("<Envelope>42</Envelope>");
        new SwaggerDefinition().addApiToProject(project, new File("src/test/resources/definitions/orders-api.yaml").getAbsolutePath());
        RestServiceEx service = (RestServiceEx) project.getInterfaceByName("Orders API");
        RestRequest post = service.getResourceByFullPath("/api/orders").getRestMethodByName("createOrder").addNewRequest("Create");
        post.setEndpoint("http://127.0.0.1:1/rest");
        post.setRequestContent("{\"item\":\"pen\"}");
        // The method's path has an {id} template, which becomes the step's "id" parameter.
        RestMethod getOrder = service.getResourceByFullPath("/api/orders/{id}").getRestMethodByName("getOrder");
        WsdlTestCase testCase = project.addNewTestSuite("Suite").addNewTestCase("Case");
        RestTestRequestStep step = (RestTestRequestStep) testCase.addTestStep(RestRequestStepFactory.createConfig(getOrder, "Get order"));
        step.getTestRequest().setEndpoint("http://127.0.0.1:1/step");
        // The step's values are set through its own request's properties; "id" and "X-Trace" are
        // parameters of the method, and their styles are checked after reload.
        step.getTestRequest().setPropertyValue("id", "77");
        step.getTestRequest().setPropertyValue("X-Trace", "tr-9");
        // A second step on the same method with its own id checks that each step keeps its own
        // values: after reload, "Get order" still has 77 and "Get other order" has 5.
        RestTestRequestStep other = (RestTestRequestStep) testCase.addTestStep(RestRequestStepFactory.createConfig(getOrder, "Get other order"));
        other.getTestRequest().setPropertyValue("id", "5");
        assertEquals(SaveStatus.SUCCESS, project.save());
        // The project is removed before the import, so the objects checked below come from the
        // saved file.
        workspace.removeProject(project);

        WsdlProject loaded = workspace.importProject(project.getPath());
        WsdlRequest soapLoaded = ((WsdlInterface) loaded.getInterfaceByName("OrdersBinding"))
                .getOperationByName("GetOrder").getRequestAt(0);
        // Endpoint and body are joined with one space, so one comparison covers both.
        assertEquals("http://127.0.0.1:1/soap <Envelope>42</Envelope>", soapLoaded.getEndpoint() + " " + soapLoaded.getRequestContent());
        RestServiceEx serviceLoaded = (RestServiceEx) loaded.getInterfaceByName("Orders API");
        RestMethod createLoaded = serviceLoaded.getResourceByFullPath("/api/orders").getRestMethodByName("createOrder");
        RestRequest postLoaded = createLoaded.getRequestByName("Create");
        assertEquals("http://127.0.0.1:1/rest {\"item\":\"pen\"}", postLoaded.getEndpoint() + " " + postLoaded.getRequestContent());
        // The createOrder method's first request representation must still have the media type
        // application/json.
        assertEquals("application/json", createLoaded.getRepresentations(RestRepresentation.Type.REQUEST, null)[0].getMediaType());
        WsdlTestCase caseLoaded = loaded.getTestSuiteByName("Suite").getTestCaseByName("Case");
        RestRequest stepLoaded = ((RestTestRequestStep) caseLoaded.getTestStepByName("Get order")).getTestRequest();
        RestRequest otherLoaded = ((RestTestRequestStep) caseLoaded.getTestStepByName("Get other order")).getTestRequest();
        assertEquals("http://127.0.0.1:1/step 77 tr-9 5", stepLoaded.getEndpoint() + " " + stepLoaded.getPropertyValue("id")
                + " " + stepLoaded.getPropertyValue("X-Trace") + " " + otherLoaded.getPropertyValue("id"));
        // The styles show that the parameters are still a path template and a header after reload.
        assertEquals(ParameterStyle.TEMPLATE, stepLoaded.getProperty("id").getStyle());
        assertEquals(ParameterStyle.HEADER, stepLoaded.getProperty("X-Trace").getStyle());
        // Removing the loaded project leaves the shared workspace without it for the other tests.
        workspace.removeProject(loaded);
    }
}
