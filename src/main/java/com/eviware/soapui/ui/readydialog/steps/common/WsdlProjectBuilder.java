/*
 * Builds soapUI projects, test suites and test cases from imported API models (SOAP operations,
 * REST resources, GraphQL operation groups, message-driven channels, gRPC methods) and from plain
 * URLs typed in by the user. Each per-protocol entry point passes its own list and empty lists for
 * the others to createSingleTestCaseForAllAPI or createMultipleTestCaseForAllAPI. Those find the
 * owning project from the first non-empty list, add a uniquely named suite and add one step per
 * request. The URL path is separate. createProjectFromURI remembers the project it makes in
 * projectFromURI, so that createTestCasesFromUrls can remove that project from the shared
 * workspace if building fails.
 */
package com.eviware.soapui.ui.readydialog.steps.common;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.actions.RestServiceBuilder;
import com.eviware.soapui.impl.graphql.GraphQLOperation;
import com.eviware.soapui.impl.graphql.GraphQLOperationGroup;
import com.eviware.soapui.impl.graphql.GraphQLRequest;
import com.eviware.soapui.impl.graphql.GraphQLService;
import com.eviware.soapui.impl.graphql.utils.GraphQLUtils;
import com.eviware.soapui.impl.grpc.GrpcMethod;
import com.eviware.soapui.impl.grpc.GrpcService;
import com.eviware.soapui.impl.messagedrivenservice.BaseMessageDrivenOperation;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenChannel;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenPublishOperation;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenService;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenSubscribeOperation;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.impl.rpc.XmlRpcMethod;
import com.eviware.soapui.impl.rpc.XmlRpcRequest;
import com.eviware.soapui.impl.rpc.XmlRpcTestStepFactory;
import com.eviware.soapui.impl.support.HttpUtils;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.GraphQLMutationTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.GraphQLQueryTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.MultiConfigurationTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.RestRequestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestRequestStepFactory;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.readydialog.support.RequestInspectionData;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class WsdlProjectBuilder {

    /**
     * Passed through createProjectName, so a clashing name gets a unique variant. The REST name
     * below is used as is by createRestProject but made unique by createProjectFromURI.
     */
    private static final String WSDL_PROJECT_DEFAULT_NAME = "SOAP Project";
    private static final String WADL_PROJECT_DEFAULT_NAME = "REST Project";
    /**
     * Public because the single-test-case URL path looks the case up by this exact name to reuse
     * it across calls.
     */
    public static final String SINGLE_TEST_CASE_NAME = "Test Case";

    private WorkspaceImpl workspace;
    /**
     * Set only by createProjectFromURI. The failure branch of createTestCasesFromUrls compares it
     * by identity, so only a project this builder generated is ever removed from the workspace.
     */
    private WsdlProject projectFromURI;

    public WsdlProjectBuilder(WorkspaceImpl workspace) {
        this.workspace = workspace;
    }

    /**
     * Takes the project from the first interface, so the array must hold at least one element. A
     * null project is neither renamed nor added, and null is returned.
     */
    public WsdlProject createWsdlProject(WsdlInterface[] wsdlInterfaces) {
        WsdlProject project = wsdlInterfaces[0].getProject();
        if (project != null) {
            project.setName(createProjectName(WSDL_PROJECT_DEFAULT_NAME));
            workspace.addProject(project);
        }
        return project;
    }

    /**
     * In single mode the result is a one-element fixed-size list from Arrays.asList, so callers
     * cannot add to it. The list must be non-empty, because getProjectByAPI finds the project only
     * from its first item.
     */
    public List<WsdlTestCase> createWsdlFunctionalTests(boolean singleTestCase, List<WsdlOperation> operationsForTests) {
        if(singleTestCase) {
            return Arrays.asList(createSingleTestCaseForAllAPI(operationsForTests, Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), Collections.emptyList()));
        }
        else {
            return createMultipleTestCaseForAllAPI(operationsForTests, Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), Collections.emptyList());
        }
    }


    /**
     * The fixed REST name is set directly and is not run through createProjectName, unlike the
     * SOAP path above.
     */
    public WsdlProject createRestProject(RestService restService, List<RestResource> resourcesForTests) {
        WsdlProject project = restService.getProject();
        project.setName(WADL_PROJECT_DEFAULT_NAME);
        workspace.addProject(project);
        return project;
    }


    /**
     * Resources go in the second slot. Their child resources are expanded later by
     * makeResourceListWithChildren, so only top-level entries need to be passed.
     */
    public List<WsdlTestCase> createRESTFunctionalTests(boolean createSingleTestCase, AbstractRestService restService, List<RestResource> resourcesForTests) {
        if(createSingleTestCase) {
            return Arrays.asList(createSingleTestCaseForAllAPI(Collections.emptyList(), resourcesForTests, Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), Collections.emptyList()));
        }
        else {
            return createMultipleTestCaseForAllAPI(Collections.emptyList(), resourcesForTests, Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), Collections.emptyList());
        }
    }

    /**
     * GraphQL groups fill the fourth slot. Whether a group yields query or mutation steps is
     * decided per group inside the builders.
     */
    public List<WsdlTestCase> createGraphQLFunctionalTests(boolean createSingleTestCase,
                                                           List<GraphQLOperationGroup> operationGroupsForTests) {
        if(createSingleTestCase) {
            return Arrays.asList(createSingleTestCaseForAllAPI(Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), operationGroupsForTests, Collections.emptyList(), Collections.emptyList()));
        }
        else {
            return createMultipleTestCaseForAllAPI(Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), operationGroupsForTests, Collections.emptyList(),Collections.emptyList());
        }
    }


    /**
     * Channels fill the fifth slot. Each operation of a channel becomes its own step.
     */
    public List<WsdlTestCase> createMessageDrivenFunctionalTests(boolean createSingleTestCase,
                                                                 List<MessageDrivenChannel> messageDrivenChannels) {
            if(createSingleTestCase) {
                return Arrays.asList(createSingleTestCaseForAllAPI(Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), messageDrivenChannels, Collections.emptyList()));
            }
            else {
                return createMultipleTestCaseForAllAPI(Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), messageDrivenChannels,Collections.emptyList());
            }
    }

    /**
     * Only the first operation of each gRPC method becomes a step, so every method passed must
     * have at least one operation.
     */
    public List<WsdlTestCase> createGrpcFunctionalTests(boolean createSingleTestCase, List<GrpcMethod> methods) {
        if(createSingleTestCase) {
            return Arrays.asList(createSingleTestCaseForAllAPI(Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), methods));
        }
        else {
            return createMultipleTestCaseForAllAPI(Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), methods);
        }
    }

    /**
     * The base name is the REST default made unique against the workspace. Keeping the result in
     * projectFromURI lets the URL error path tell this generated project apart from one the user
     * picked.
     */
    public WsdlProject createProjectFromURI() throws SoapUIException {
            projectFromURI = workspace.createProject(createProjectName(WADL_PROJECT_DEFAULT_NAME),null);
            return projectFromURI;
    }

    /**
     * The argument is used as a base name and checked against every project already in the
     * workspace.
     */
    public String createProjectName(String filePath){
        return ModelItemNamer.createName(filePath, workspace.getProjectList());
    }

    /**
     * Passing null inspection data means every URL is built with the plain
     * createRestServiceWithMethod call.
     */
    public List<WsdlTestCase> createTestCasesFromUrls(boolean createSingleTestCase, WsdlProject project,
                                                      List<String> urls,
                                                      List<RestRequestInterface.HttpMethod> methods) {
        return createTestCasesFromUrls(createSingleTestCase, project, urls, methods, null);
    }

    /**
     * Builds one REST request per non-empty URL and turns each into a test step. urls, methods
     * and, when given, inspectionDataList are read by the same index i, so methods and
     * inspectionDataList must be at least as long as urls. Blank or null URLs are skipped and do
     * not advance the step numbering. On any exception the error is shown, the project is removed
     * from the workspace when createProjectFromURI made it (a project the user chose stays) and the
     * test cases built so far are returned.
     */
    public List<WsdlTestCase> createTestCasesFromUrls(boolean createSingleTestCase, WsdlProject project,
                                                      List<String> urls,
                                                      List<RestRequestInterface.HttpMethod> methods,
                                                      List<RequestInspectionData> inspectionDataList) {
        List<WsdlTestCase> testCases = new ArrayList<>();
        InspectionRestServiceBuilder serviceBuilder = new InspectionRestServiceBuilder();
        try {
            WsdlTestSuite testSuite = null;
            // Counts only URLs that produced a request. For urls ["a", "", "b"], index takes the
            // values 0 and 1, giving steps "Request 1" and "Request 2" rather than a gap.
            int index = 0;
            for( int i = 0; i < urls.size(); i++) {
                String uri = urls.get(i);
                if (!StringUtils.isNullOrEmpty(uri)) {
                    // The URL is trimmed before the scheme check, so surrounding spaces cannot
                    // hide an existing protocol prefix.
                    uri = HttpUtils.completeUrlWithHttpIfProtocolIsMissing(uri.trim());
                    RestRequestInterface.HttpMethod selectedMethod = methods.get(i);
                    // A null entry inside a non-null list also falls back to the plain builder
                    // below.
                    RequestInspectionData inspectionData = inspectionDataList == null ? null : inspectionDataList.get(i);
                    RestRequest restRequest;
                    if (inspectionData == null) {
                        restRequest = serviceBuilder.createRestServiceWithMethod(project, uri, selectedMethod, false);
                    } else {
                        restRequest = serviceBuilder.createRestServiceFromInspectionData(project, uri, selectedMethod, inspectionData, false);
                    }

                    // The suite is created once, from the service of the first built request, and
                    // then holds the cases for every later URL. SUFFIX_WHEN_CONFLICT_FOUND adds a
                    // number only when the project already has a suite with that name.
                    if(testSuite == null) {
                        AbstractRestService restService = restRequest.getResource().getInterface();
                        String targetTestSuiteName = restService.getName() + " Test Suite";
                        targetTestSuiteName = ModelItemNamer.createName(targetTestSuiteName, project.getTestSuiteList(), ModelItemNamer.NumberSuffixStrategy.SUFFIX_WHEN_CONFLICT_FOUND);
                        testSuite = project.addNewTestSuite(targetTestSuiteName);
                    }

                    // The zero-based index, not i, is passed on, so naming follows the count of
                    // non-empty URLs.
                    WsdlTestCase testCase = createFunctionalTests(createSingleTestCase, testSuite, restRequest, index);
                    // in single test case mode the shared test case is only returned once
                    if(!createSingleTestCase || testCases.size() != 1) {
                        testCases.add(testCase);
                    }
                    index++;
                }
            }
            return testCases;
        } catch (Exception ex) {
            // Any failure stops the loop. Test cases already added stay in the suite and in the
            // returned list.
            UISupport.showErrorMessage(ex.getMessage());
            // The identity check keeps a project the user chose in the workspace even when it was
            // partly filled before the failure.
            if (project != null && project == projectFromURI) {
                workspace.removeProject(project);
            }
        }
        return testCases;
    }

    /**
     * Single mode appends to one shared case. Otherwise each request gets its own case; i is the
     * zero-based position used in names.
     */
    public WsdlTestCase createFunctionalTests(boolean createSingleTestCase, WsdlTestSuite testSuite, RestRequest restRequest, int i) {
        if(createSingleTestCase) {
            return createSingleTestCase(testSuite, restRequest, i);
        }
        else {
            return createMultipleTestCases(testSuite, restRequest, i);
        }
    }

    /**
     * Reuses the case named SINGLE_TEST_CASE_NAME if the suite already has one, so repeated calls
     * keep appending steps to it. For i = 2 the step is named "Request 3".
     */
    private WsdlTestCase createSingleTestCase(WsdlTestSuite testSuite, RestRequest restRequest, int i) {
        WsdlTestCase singleTestCase = testSuite.getTestCaseByName(SINGLE_TEST_CASE_NAME);
        if (singleTestCase == null) {
            singleTestCase = testSuite.addNewTestCase(SINGLE_TEST_CASE_NAME);
        }
        singleTestCase.addTestStepNoTracking(
                RestRequestStepFactory.createConfig(restRequest, "Request " + (i+1)));
        return singleTestCase;
    }

    /**
     * Each request gets a new case with a single step always named "Request 1". For a service
     * named "Pets" and index 0, the case is "Pets Test Case 1".
     */
    private WsdlTestCase createMultipleTestCases(WsdlTestSuite testSuite, RestRequest restRequest, int index) {
        AbstractRestService restService = restRequest.getResource().getInterface();
        WsdlTestCase testCase = testSuite.addNewTestCase(restService.getName() + " Test Case " + (index + 1));
        testCase.addTestStepNoTracking(
                RestRequestStepFactory.createConfig(restRequest, "Request 1"));

        return testCase;
    }

    /**
     * Webhooks are filtered only at this level. Children added later by
     * makeResourceListWithChildren are not checked for webhooks.
     */
    public List<RestResource> getResourcesForTests(AbstractRestService restService) {
        List<RestResource> resourceList = new ArrayList<>();
        for (RestResource resource : restService.getOperationList()) {
            if (!resource.isWebhook()) {
                resourceList.add(resource);
            }
        }
        return resourceList;
    }

    /**
     * Flattens the operations of all interfaces in array order, keeping each interface's own
     * order. An empty array gives an empty list.
     */
    public List<WsdlOperation> getOperationsForTest(WsdlInterface[] results) {
        List<WsdlOperation> operationsList = new ArrayList<>();
        for (WsdlInterface iface : results) {

            for (WsdlOperation operation : iface.getOperationList()) {
                operationsList.add(operation);
            }
        }
        return operationsList;
    }

    public List<GraphQLOperationGroup> getOperationGroupsForTest(GraphQLService graphQLService) {
        List<GraphQLOperationGroup> operationGroupList = new ArrayList<>();
        for (GraphQLOperationGroup operationGroup: graphQLService.getOperationList()) {
            operationGroupList.add(operationGroup);
        }
        return operationGroupList;
    }

    public List<MessageDrivenChannel> getMessageDrivenChannelsForTest(MessageDrivenService messageDrivenService) {
        List<MessageDrivenChannel> messageDrivenChannels = new ArrayList<>();
        for (MessageDrivenChannel channel: messageDrivenService.getOperationList()) {
            messageDrivenChannels.add(channel);
        }
        return messageDrivenChannels;
    }

    /**
     * Overloads the SOAP variant by parameter type. Copying into a new ArrayList gives callers a
     * list they can change without touching the service.
     */
    public List<GrpcMethod> getOperationsForTest(GrpcService grpcService) {
        List<GrpcMethod> grpcMethods = new ArrayList<>();
        for(GrpcMethod method: grpcService.getOperationList()) {
            grpcMethods.add(method);
        }
        return grpcMethods;
    }

    /**
     * Steps are added in a fixed order: SOAP, REST, XML-RPC, GraphQL, message-driven, then gRPC.
     * The suite name "<project> Test Suite" is made unique within the project, and the case name
     * "<project> Test Case" within that new suite.
     */
    public WsdlTestCase createSingleTestCaseForAllAPI(List<WsdlOperation> oper, List<RestResource> resources, List<XmlRpcMethod> methods, List<GraphQLOperationGroup> operationGroups, List<MessageDrivenChannel> messageDrivenChannels, List<GrpcMethod> grpcMethods) {
        WsdlProject project = getProjectByAPI(oper, resources, methods, operationGroups, messageDrivenChannels, grpcMethods);
        String testSuiteUniqueName = ModelItemNamer.getUniqueName(project.getName() + " Test Suite", project);
        WsdlTestSuite testSuite = project.addNewTestSuite(testSuiteUniqueName);

        String testCaseUniqueName = ModelItemNamer.getUniqueName(project.getName() + " Test Case", testSuite);
        WsdlTestCase singleTestCase = testSuite.addNewTestCase(testCaseUniqueName);

        for (WsdlOperation operation : oper) {
            for (Request req : operation.getRequestList()) {
                // For interface "Svc", operation "Get" and request "Request 1", the step is "Svc
                // Get-Request 1". The cast relies on SOAP operations holding WsdlRequest items.
                WsdlTestRequestStep testStep = (WsdlTestRequestStep)singleTestCase.addTestStepNoTracking(
                        WsdlTestRequestStepFactory.createConfig((WsdlRequest) req, operation.getInterface().getName() + " " + operation.getName() + "-" + req.getName()));
                addAssertionToRequest(testStep);
            }
        }

        // Resources are visited parent first, then descendants. A resource passed both directly
        // and as a child of another listed resource is visited twice and gets duplicate steps.
        for (RestResource resource : makeResourceListWithChildren(resources)) {
            // Runs before the request loop, so a method with no requests still contributes one
            // step named after its new "Request 1".
            createRequestsForEmptyMethods(resource);
            for (Request req : resource.getRequestList()) {
                String stepName = createTestStepName(resource, req);

                singleTestCase.addTestStepNoTracking(
                        RestRequestStepFactory.createConfig((RestRequest) req, stepName));
            }
        }

        for (XmlRpcMethod method : methods) {
            for (Request req : method.getRequestList()) {

                singleTestCase.addTestStepNoTracking(
                        XmlRpcTestStepFactory.createConfig((XmlRpcRequest) req, method.getName() + " " + req.getName()));
            }
        }

        // The query-or-mutation decision is made once per group and applies to every operation and
        // request inside it.
        for (GraphQLOperationGroup operationGroup : operationGroups) {
            boolean isQuery = GraphQLUtils.isQuery(operationGroup);
            for (GraphQLOperation operation : operationGroup.getOperationList()) {
                for (Request request : operation.getRequestList()) {
                    if (isQuery) {
                        singleTestCase.addTestStepNoTracking(
                                new GraphQLQueryTestStepFactory().createConfig((GraphQLRequest) request, operation.getName() + " " + request.getName()));
                    } else {
                        singleTestCase.addTestStepNoTracking(
                                new GraphQLMutationTestStepFactory().createConfig((GraphQLRequest) request, operation.getName() + " " + request.getName()));
                    }
                }
            }
        }

        for (MessageDrivenChannel channel : messageDrivenChannels) {
            for (BaseMessageDrivenOperation operation : channel.getOperationList()) {
                TestStepConfig testStepConfig;
                String stepName = channel.getName() + " " + operation.getName();
                // Any operation that is not a subscribe operation takes the else branch, which
                // casts it to a publish operation. Only these two kinds are expected here.
                if (operation instanceof MessageDrivenSubscribeOperation) {
                    MessageDrivenSubscribeOperation subscribeOperation = (MessageDrivenSubscribeOperation) operation;
                    testStepConfig = MultiConfigurationTestStepFactory.createConfig(subscribeOperation, stepName);
                } else {
                    MessageDrivenPublishOperation publishOperation = (MessageDrivenPublishOperation) operation;
                    testStepConfig = MultiConfigurationTestStepFactory.createConfig(publishOperation, stepName);
                }
                singleTestCase.addTestStepNoTracking(testStepConfig);
            }
        }
        for(GrpcMethod method: grpcMethods) {
            // Only operation 0 is used. A method with no operations would fail here rather than be
            // skipped.
            TestStepConfig testStepConfig = MultiConfigurationTestStepFactory.createConfig(method.getOperationAt(0), method.getName() + " " + method.getOperationAt(0).getName());
            singleTestCase.addTestStepNoTracking(testStepConfig);
        }
        return singleTestCase;
    }

    /**
     * Uses one new suite for all items and one test case per request, each holding exactly one
     * step. The returned list follows the same protocol order as the single-case builder.
     */
    public List<WsdlTestCase> createMultipleTestCaseForAllAPI(List<WsdlOperation> oper, List<RestResource> resources, List<XmlRpcMethod> methods, List<GraphQLOperationGroup> operationGroups, List<MessageDrivenChannel> messageDrivenChannels, List<GrpcMethod> grpcMethods){
        WsdlProject project = getProjectByAPI(oper, resources, methods, operationGroups, messageDrivenChannels, grpcMethods);
        String testSuiteUniqueName = ModelItemNamer.getUniqueName(project.getName() + " Test Suite", project);
        WsdlTestSuite testSuite = project.addNewTestSuite(testSuiteUniqueName);
        List<WsdlTestCase> testCases = new ArrayList<>();

        for (WsdlOperation operation : oper) {
            for (Request req : operation.getRequestList()) {
                // Case names here are not passed through ModelItemNamer, unlike the suite name.
                // The step name leaves out the interface name, e.g. "Get Request 1".
                WsdlTestCase testCase = testSuite.addNewTestCase(operation.getInterface().getName() + "-" + operation.getName() + "-" + req.getName() + " Test Case");
                WsdlTestRequestStep testStep = (WsdlTestRequestStep) testCase.addTestStepNoTracking(
                        WsdlTestRequestStepFactory.createConfig( (WsdlRequest) req, operation.getName() + " " + req.getName()));
                addAssertionToRequest(testStep);
                testCases.add(testCase);;
            }
        }

        for (RestResource resource : makeResourceListWithChildren(resources)) {
            createRequestsForEmptyMethods(resource);
            for (Request req : resource.getRequestList()) {
                // With a resource named "pets/{id}" and request "Request 1", the case is
                // "pets/[id]-Request 1 Test Case".
                String testCaseName = createTestCaseName(resource,req);
                WsdlTestCase testCase = testSuite.addNewTestCase(testCaseName);
                // The step is named by HTTP verb, e.g. "GET Request", so steps are told apart only
                // by their enclosing case.
                testCase.addTestStepNoTracking(
                        RestRequestStepFactory.createConfig((RestRequest) req, ((RestRequest)req).getMethod().toString() + " " + "Request"));
                testCases.add(testCase);
            }
        }

        for (XmlRpcMethod method : methods) {
            for (Request req : method.getRequestList()) {
                WsdlTestCase testCase = testSuite.addNewTestCase(method.getName() + "-" + req.getName() + " Test Case");
                testCase.addTestStepNoTracking(
                        XmlRpcTestStepFactory.createConfig((XmlRpcRequest)req, method.getName() + " " + req.getName()));
                testCases.add(testCase);
            }
        }

        for (GraphQLOperationGroup operationGroup : operationGroups) {
            boolean isQuery = GraphQLUtils.isQuery(operationGroup);
            for (GraphQLOperation operation : operationGroup.getOperationList()) {
                for (Request request : operation.getRequestList()) {
                    // The case name joins operation and request with a hyphen. The step name uses
                    // a space, as in the single-case builder.
                    WsdlTestCase testCase = testSuite.addNewTestCase(operation.getName() + "-" + request.getName() + " Test Case");
                    if (isQuery) {
                        testCase.addTestStepNoTracking(
                                new GraphQLQueryTestStepFactory().createConfig((GraphQLRequest) request, operation.getName() + " " + request.getName()));
                    } else {
                        testCase.addTestStepNoTracking(
                                new GraphQLMutationTestStepFactory().createConfig((GraphQLRequest) request, operation.getName() + " " + request.getName()));
                    }
                    testCases.add(testCase);
                }
            }
        }

        for (MessageDrivenChannel channel : messageDrivenChannels) {
            for (BaseMessageDrivenOperation operation : channel.getOperationList()) {
                // The case is named "<channel>-<operation> Test Case". The step config follows the
                // same subscribe-else-publish split as the single-case builder.
                WsdlTestCase testCase = testSuite.addNewTestCase(channel.getName()  + "-" + operation.getName() + " Test Case");
                TestStepConfig testStepConfig;
                String stepName = channel.getName() + " " + operation.getName();
                if (operation instanceof MessageDrivenSubscribeOperation) {
                    MessageDrivenSubscribeOperation subscribeOperation = (MessageDrivenSubscribeOperation) operation;
                    testStepConfig = MultiConfigurationTestStepFactory.createConfig(subscribeOperation, stepName);
                } else {
                    MessageDrivenPublishOperation publishOperation = (MessageDrivenPublishOperation) operation;
                    testStepConfig = MultiConfigurationTestStepFactory.createConfig(publishOperation, stepName);
                }
                testCase.addTestStepNoTracking(testStepConfig);
                testCases.add(testCase);
            }
        }

        for(GrpcMethod method: grpcMethods) {
            // As in the single-case builder, only the first operation of each method is turned
            // into a case.
            WsdlTestCase testCase = testSuite.addNewTestCase(method.getName()  + "-" + method.getOperationAt(0).getName() + " Test Case");
            String stepName = method.getName() + " " + method.getOperationAt(0).getName();
            TestStepConfig testStepConfig = MultiConfigurationTestStepFactory.createConfig(method.getOperationAt(0), method.getName() + " " + method.getOperationAt(0).getName());
            testCase.addTestStepNoTracking(testStepConfig);
            testCases.add(testCase);
        }
        return testCases;
    }

    /**
     * The first non-empty list wins, in the order SOAP, REST, XML-RPC, GraphQL, message-driven,
     * gRPC. Only its first element's project is read, so all items are expected to share one
     * project. When every list is empty the result is null, and callers then fail on
     * project.getName().
     */
    private WsdlProject getProjectByAPI(List<WsdlOperation> oper, List<RestResource> resources, List<XmlRpcMethod> methods, List<GraphQLOperationGroup> operationGroups, List<MessageDrivenChannel> messageDrivenChannels, List<GrpcMethod> grpcMethods) {
        if(!oper.isEmpty()) {
            return oper.get(0).getProject();
        }
        else if(!resources.isEmpty()) {
            return resources.get(0).getProject();
        }
        else if(!methods.isEmpty()) {
            return methods.get(0).getProject();
        }
        else if(!operationGroups.isEmpty()) {
            return operationGroups.get(0).getProject();
        }
        else if(!messageDrivenChannels.isEmpty()) {
            return messageDrivenChannels.get(0).getProject();
        }
        else if(!grpcMethods.isEmpty()) {
            return grpcMethods.get(0).getProject();
        }
        return null;
    }

    /**
     * Changes the model by adding "Request 1" to each method of this resource that has no
     * requests. Methods that already have requests are left alone.
     */
    private void createRequestsForEmptyMethods(RestResource resource) {
        for (RestMethod method : resource.getRestMethodList()) {
            if (method.getRequestList().isEmpty()) {
                method.addNewRequest("Request 1");
            }
        }
    }

    /**
     * Adds the assertion by its type label. Only SOAP steps receive it, in both the single-case
     * and multiple-case builders.
     */
    private void addAssertionToRequest(WsdlTestRequestStep testStep) {
        testStep.getTestRequest().addAssertion("SOAP Response");
    }

    /**
     * Pre-order depth-first. A resource A with children B (itself parent of C) and D yields A, B,
     * C, D.
     */
    private List<RestResource> makeResourceListWithChildren(List<RestResource> resourceList) {
        List<RestResource> allResources = new ArrayList<>();
        for (RestResource resource : resourceList) {
            collectChildResources(resource, allResources);
        }
        return allResources;
    }

    /**
     * The parent is added before recursing, so it precedes its subtree. Recursion depth equals the
     * nesting depth of resources, and the caller ignores the return value because the passed list
     * is filled in place.
     */
    private List<RestResource> collectChildResources(RestResource resource, List<RestResource> childrenResources) {

        childrenResources.add(resource);

        if (!resource.getChildResourceList().isEmpty()) {
            for (RestResource restResource : resource.getChildResourceList()) {
                collectChildResources(restResource, childrenResources);
            }
            return childrenResources;
        } else {
            return childrenResources;
        }
    }


    /**
     * A null or empty name falls back to the full path (false argument) without bracket
     * replacement. Otherwise braces become square brackets, so "{id}" becomes "[id]".
     */
    private String createRestResourceName(RestResource resource){
        return StringUtils.isNullOrEmpty(resource.getName()) ? resource.getFullPath(false) : resource.getName().replace("{", "[").replace("}", "]");
    }

    /**
     * Joins the resource name and the request name with a hyphen and adds " Test Case".
     */
    public String createTestCaseName(RestResource resource, Request request){
        String resourceName = createRestResourceName(resource);
        String requestName =  request.getName();
        return resourceName + "-"+ requestName+ " Test Case";
    }

    /**
     * Same as createTestCaseName without the suffix, e.g. "pets/[id]-Request 1".
     */
    public String createTestStepName(RestResource resource, Request request) {
        String resourceName = createRestResourceName(resource);
        String requestName =  request.getName();
        return resourceName + "-"+ requestName;
    }

    /**
     * Extends RestServiceBuilder so that inspection headers and body can be laid over the request
     * it builds.
     */
    private class InspectionRestServiceBuilder extends RestServiceBuilder{

        /**
         * Builds the plain request first, then overlays headers and body. A null header map is
         * skipped, and a null or blank body leaves the request's default content.
         */
        public RestRequest createRestServiceFromInspectionData(WsdlProject project, String uri, RestRequestInterface.HttpMethod method, RequestInspectionData inspectionData, boolean showDesktopPanel) throws MalformedURLException {
            RestRequest restRequest = createRestServiceWithMethod(project, uri, method, showDesktopPanel);

            if(inspectionData.getHeaders() != null) {
                applyHeaders(restRequest, inspectionData.getHeaders());
            }

            if(StringUtils.hasContent(inspectionData.getRequestBody())) {
                restRequest.setRequestContent(inspectionData.getRequestBody());
            }
            return restRequest;
        }

        /**
         * Headers are added as HEADER-style parameters on the REST method's params, not on the
         * single request, so they apply at method level.
         */
        private void applyHeaders(RestRequest restRequest, Map<String, String> headers) {
            RestParamsPropertyHolder requestPropertyHolder = restRequest.getRestMethod().getParams();
            for( Map.Entry<String, String> header : headers.entrySet()) {
                RestParamProperty property = requestPropertyHolder.addProperty(header.getKey());
                property.setStyle(RestParamsPropertyHolder.ParameterStyle.HEADER);
                property.setValue(header.getValue());
            }
        }
    }
}
