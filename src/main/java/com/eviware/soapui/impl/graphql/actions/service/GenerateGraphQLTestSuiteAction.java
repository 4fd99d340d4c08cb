/*
 * Lets the user generate a test suite from a GraphQL service. A form dialog lists the service's
 * query names and mutation names, all preselected, along with the target suite (an existing suite
 * or a new one) and the test-case style. Once the dialog is confirmed, generateTestSuite records
 * an analytics event and resolves or creates the suite. It then passes the combined
 * query-then-mutation operation list and the selected names to one of two generators. Both
 * generators add one test step per request of each selected operation, give each step the default
 * auth profile from settings, and optionally create load tests.
 */
package com.eviware.soapui.impl.graphql.actions.service;

import com.eviware.soapui.config.AuthEntryTypeConfig;
import com.eviware.soapui.impl.AuthRepository.AuthProfileHolder;
import com.eviware.soapui.impl.graphql.GraphQLOperation;
import com.eviware.soapui.impl.graphql.GraphQLOperationGroup;
import com.eviware.soapui.impl.graphql.GraphQLRequest;
import com.eviware.soapui.impl.graphql.GraphQLService;
import com.eviware.soapui.impl.graphql.utils.GraphQLUtils;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.GraphQLMutationTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.GraphQLQueryTestStepFactory;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.settings.HttpSettings;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.types.StringList;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormOptionsField;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.ChangeNewTestSuiteNameEvent;
import com.welvitro.analytics.impl.events.CreateNewTestSuiteEvent;
import com.welvitro.loadui.impl.LoadUIUtils;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Nullable;

/**
 * Registered as an action on GraphQLService items; the id-taking constructor lets subclasses reuse
 * the same dialog and generation under their own action id.
 */
@ActionConfiguration( targetType = GraphQLService.class )
public class GenerateGraphQLTestSuiteAction extends AbstractSoapUIAction<GraphQLService> {
    public final static String SOAPUI_ACTION_ID = "GenerateGraphQLTestSuiteAction";
    
    private static final String NAME = "Generate Test Suite";
    private static final String NEW_TEST_SUITE_NAME_POSTFIX = " Test Suite";
    private static final String NEW_TEST_CASE_NAME_POSTFIX = " Test Case";
    private static final String PROMPT_FOR_NAME_VERB = "Generate";
    private static final String PROMPT_FOR_NAME_TYPE_NAME = "Test Suite";
    private static final String LOADUI_TEST_BASE_NAME = "Load Test";
    private static final String DESCRIPTION = "Generate a test suite with test cases for all operations of this service";
    /**
     * These two labels are the radio-group values in this order, so style index 0 means one test
     * case per operation and index 1 means a single test case.
     */
    private static final String TEST_CASE_PER_OPERATION_STYLE = "One test case for each operation";
    private static final String TEST_CASE_PER_REQUEST_STYLE = "Single test case with one request for each operation";
    private static final String NO_OPERATIONS_SELECTED_ERROR = "No operations selected...";
    /**
     * MessageFormat patterns where {0} is replaced by the service name here and by the operation
     * name in the test-case description.
     */
    private static final String GENERATED_TEST_SUITE_DESCRIPTION = "The test suite generated for the GraphQL service [{0}]";
    private static final String NEW_TEST_CASE_GENERATED_DESCRIPTION = "The test case generated for the GraphQL operation [{0}]";

    public GenerateGraphQLTestSuiteAction() {
        this(SOAPUI_ACTION_ID);
    }
    
    public GenerateGraphQLTestSuiteAction(String id)
    {
        super(id, NAME, DESCRIPTION);
    }
    
    /**
     * Runs with atCreation false, so a generated suite is also opened in a desktop panel.
     */
    public void perform(GraphQLService target, Object param) 
    {
        generateTestSuite(target, false);
    }
    
    /**
     * Returns null when the dialog is cancelled, when no operation is selected, or when the suite
     * name ends up null or blank; otherwise it fills and returns the chosen or new suite.
     */
    @Nullable
    public WsdlTestSuite generateTestSuite(GraphQLService service, boolean atCreation) {
        
        // The form fields come from the annotated GenerateForm constants, and the style starts on
        // one test case per operation.
        XFormDialog dialog = ADialogBuilder.buildDialog( GenerateForm.class );
        dialog.setValue( GenerateForm.STYLE, TEST_CASE_PER_OPERATION_STYLE );

        GraphQLOperationGroup queriesGroup = service.getQueriesGroup();
        String[] queriesNames = getOperationNames( queriesGroup );
        dialog.setOptions( GenerateForm.QUERIES, queriesNames );
        XFormOptionsField queriesFormField = (XFormOptionsField) dialog.getFormField( GenerateForm.QUERIES );
        // Every query starts selected, so an untouched selection has the same count as the full
        // name list.
        queriesFormField.setSelectedOptions( queriesNames );
        
        GraphQLOperationGroup mutationsGroup = service.getMutationsGroup();
        String[] mutationsNames = getOperationNames( mutationsGroup );
        dialog.setOptions( GenerateForm.MUTATIONS, mutationsNames );
        XFormOptionsField mutationsFormField = (XFormOptionsField) dialog.getFormField( GenerateForm.MUTATIONS );
        mutationsFormField.setSelectedOptions( mutationsNames );

        WsdlProject project = service.getProject();
        // The suite list begins with the "<create>" entry followed by the existing suite names;
        // picking "<create>" leads to the name prompt below.
        String[] testSuites = ModelSupport.getNames( new String[]{ "<create>" }, project.getTestSuiteList() );
        dialog.setOptions( GenerateForm.TESTSUITE, testSuites );

        if( dialog.show() )
        {
            List<String> selectedQueriesNames = Arrays.asList( StringUtils.toStringArray( queriesFormField.getSelectedOptions() ) );
            List<String> selectedMutationsNames = Arrays.asList( StringUtils.toStringArray( mutationsFormField.getSelectedOptions() ) );
            // The dialog is rejected only when both lists are empty; a single selected query or
            // mutation is enough.
            if( selectedQueriesNames.size() == 0 && selectedMutationsNames.size() == 0 )
            {
                UISupport.showErrorMessage( NO_OPERATIONS_SELECTED_ERROR );
                return null;
            }
            String testSuiteName = dialog.getValue( GenerateForm.TESTSUITE );
            boolean createNewTestSuite = testSuiteName.equals("<create>");
            int style = dialog.getValueIndex( GenerateForm.STYLE );
            boolean generateLoadTest = dialog.getBooleanValue( GenerateForm.GENERATE_LOADTEST );
            // Only counts are compared: for example, 3 of 4 queries and 2 of 2 mutations selected
            // gives true, while all selected gives false.
            boolean operationSelectionChanged = queriesNames.length != selectedQueriesNames.size() ||
                                                mutationsNames.length != selectedMutationsNames.size();
            sendGenerateTestSuiteAnalytics( createNewTestSuite, style, operationSelectionChanged, generateLoadTest );
            if( createNewTestSuite )
            {
                // The default name is the service name plus " Test Suite", for example "Books Test
                // Suite", made unique in the project before it is offered; the rename event
                // records whether the user edited it.
                String defaultTestSuiteName = service.getName() + NEW_TEST_SUITE_NAME_POSTFIX;
                defaultTestSuiteName = ModelItemNamer.getUniqueName( defaultTestSuiteName, project );
                testSuiteName = ModelItemNamer.promptForUniqueName( PROMPT_FOR_NAME_VERB,
                                                                    PROMPT_FOR_NAME_TYPE_NAME,
                                                                    project,
                                                                    defaultTestSuiteName );
                if(testSuiteName != null && StringUtils.hasContent( testSuiteName ))
                {
                    Analytics.getAnalyticsManager().trackEvent( new ChangeNewTestSuiteNameEvent( !defaultTestSuiteName.equals( testSuiteName ) ) );
                }
            }

            // A null or blank name, whether from the prompt or the list, stops here before any
            // suite is created.
            if( testSuiteName == null || testSuiteName.trim().length() <= 0 )
            {
                return null;
            }
            // An existing suite with that name is reused, and test cases are appended to it; only
            // a newly added suite gets the generated description.
            WsdlTestSuite testSuite = project.getTestSuiteByName( testSuiteName );
            if( testSuite == null )
            {
                testSuite = project.addNewTestSuite( testSuiteName );
                testSuite.setDescription( MessageFormat.format( GENERATED_TEST_SUITE_DESCRIPTION, service.getName() ) );
            }
            // Names from both groups go into one lookup list, so an operation is picked whenever
            // its name appears in either selection.
            List<String> selectedOperationsNames = Stream.concat( selectedQueriesNames.stream(), selectedMutationsNames.stream() ).collect( Collectors.toList() );

            // Operations are walked queries first, then mutations, which fixes the order of the
            // generated test cases and steps.
            List<GraphQLOperation> serviceOperations = concatOperations( queriesGroup, mutationsGroup );
           
            // style index follows the order of the radio group values
            if( style == 0 )
                generateMultipleTestCases( testSuite, serviceOperations, selectedOperationsNames, generateLoadTest );
            else if( style == 1 )
                generateSingleTestCase( testSuite, serviceOperations, generateLoadTest, selectedOperationsNames, service.getName() );

            // During service creation the suite is returned without opening its panel.
            if(!atCreation)
                UISupport.showDesktopPanel(testSuite);
            return testSuite;
        }
        return null;
    }

    /**
     * A null group yields an empty array, so the dialog still receives a valid empty option list.
     */
    private String[] getOperationNames( GraphQLOperationGroup operationGroup )
    {
        StringList names = new StringList();
        if( operationGroup != null )
        {
            for( GraphQLOperation operation : operationGroup.getOperationList() )
            {
                names.add( operation.getName() );
            }
        }
        return names.toStringArray();
    }

    /**
     * Any style index other than 0 is reported as the single-test-case label; the third event
     * argument is sent as an empty string.
     */
    private void sendGenerateTestSuiteAnalytics( boolean createNewTestSuite, int selectedStyle, boolean operationSelectionChanged, boolean autoCreateLoadTest )
    {
        String style = selectedStyle == 0 ? TEST_CASE_PER_OPERATION_STYLE : TEST_CASE_PER_REQUEST_STYLE;
        Analytics.getAnalyticsManager().trackEvent(
            new CreateNewTestSuiteEvent( createNewTestSuite, style, "", operationSelectionChanged, autoCreateLoadTest ) );
    }

    /**
     * Creates one test case per selected operation, named after the operation plus " Test Case"
     * (for example "getUser Test Case"), and optionally one load test for each of these cases.
     */
    private void generateMultipleTestCases( WsdlTestSuite testSuite, List<GraphQLOperation> serviceOperations, List<String> selectedOperationsNames, boolean createLoadTest )
    {
        // Read once, so every step created in this run gets the same profile.
        String defaultAuthProfile = getDefaultAuthProfile();
        for( GraphQLOperation operation : serviceOperations )
        {
            if( !selectedOperationsNames.contains( operation.getName() ) )
            {
                continue;
            }
            
            WsdlTestCase testCase = testSuite.addNewTestCase( operation.getName() + NEW_TEST_CASE_NAME_POSTFIX );
            testCase.setDescription( MessageFormat.format( NEW_TEST_CASE_GENERATED_DESCRIPTION, operation.getName() ) );

            // Each request becomes a step named after the request, built by the query or the
            // mutation step factory according to GraphQLUtils' check of that request.
            for( int x = 0; x < operation.getRequestCount(); x++ )
            {
                GraphQLRequest request = (GraphQLRequest)operation.getRequestAt(x);
                WsdlTestStep testStep = null;
                if( GraphQLUtils.isQuery( request ) )
                {
                    testStep = testCase.addTestStepNoTracking( new GraphQLQueryTestStepFactory().createConfig( request, request.getName() ) );
                }
                else if( GraphQLUtils.isMutation( request ) )
                {
                    testStep = testCase.addTestStepNoTracking( new GraphQLMutationTestStepFactory().createConfig( request, request.getName() ) );
                }
                ((AuthProfileHolder) testStep).setAuthProfile( defaultAuthProfile );
            }
            if( createLoadTest )
                createLoadUITest( testCase );
        }
    }

    /**
     * Puts every request of every selected operation into one test case named after the service,
     * for example "Books Test Case", so at most one load test is created.
     */
    private void generateSingleTestCase( WsdlTestSuite testSuite, List<GraphQLOperation> serviceOperations, boolean createLoadTest, List<String> selectedOperationsNames, String serviceName )
    {
        WsdlTestCase testCase = testSuite.addNewTestCase( serviceName + NEW_TEST_CASE_NAME_POSTFIX );
        String defaultAuthProfile = getDefaultAuthProfile();
        for( GraphQLOperation operation : serviceOperations )
        {
            if( !selectedOperationsNames.contains( operation.getName() ) )
            {
                continue;
            }
            
            for( int x = 0; x < operation.getRequestCount(); x++ )
            {
                GraphQLRequest request = (GraphQLRequest)operation.getRequestAt(x);
                WsdlTestStep testStep = null;
                if( GraphQLUtils.isQuery( request ) )
                {
                    testStep = testCase.addTestStepNoTracking( new GraphQLQueryTestStepFactory().createConfig( request, request.getName() ) );
                }
                else if( GraphQLUtils.isMutation( request ) )
                {
                    testStep = testCase.addTestStepNoTracking( new GraphQLMutationTestStepFactory().createConfig( request, request.getName() ) );
                }
                ((AuthProfileHolder) testStep).setAuthProfile( defaultAuthProfile );
            }
        }
        if( createLoadTest )
        {
            createLoadUITest( testCase );
        }
    }
    
    /**
     * Falls back to the inherit-from-parent entry when the HTTP settings hold no default auth
     * profile.
     */
    private String getDefaultAuthProfile()
    {
        return ApplicationEnvironment.getSettings().getString( HttpSettings.DEFAULT_AUTH_PROFILE, AuthEntryTypeConfig.INHERIT_FROM_PARENT.toString() );
    }

    /**
     * Names the load test uniquely in the project, starting from "Load Test", and ties it to the
     * test case through the case id.
     */
    private void createLoadUITest( WsdlTestCase testCase )
    {
        String loadUITestName = ModelItemNamer.getUniqueName( LOADUI_TEST_BASE_NAME, testCase.getProject() );
        LoadUIUtils.createLoadUITest( testCase.getProject(), loadUITestName, testCase.getId(), false, "soapUIObjectSourceType_RestRequest" );
    }

    /**
     * Either group may be null and then contributes nothing, so the result can be empty.
     */
    private List<GraphQLOperation> concatOperations( GraphQLOperationGroup group1, GraphQLOperationGroup group2 )
    {
        List<GraphQLOperation> groupOperationList = new ArrayList<>();
        if( group1 != null )
            groupOperationList.addAll( group1.getOperationList() );
        if( group2 != null )
            groupOperationList.addAll( group2.getOperationList() );
        return groupOperationList;
    }
    
    @AForm( name = NAME, description = DESCRIPTION, helpUrl = "/apis/organize/graphql.html#generate-testsuite" )
    private class GenerateForm
    {
        @AField( name = "Test Suite", description = "The test suite to create or use", type = AField.AFieldType.ENUMERATION )
        public final static String TESTSUITE                         = "Test Suite";

        /**
         * The order of these values defines the index returned by getValueIndex for the style.
         */
        @AField( name = "Style", description = "Select the style of the test cases to create", type = AField.AFieldType.RADIOGROUP, values = {
                TEST_CASE_PER_OPERATION_STYLE, TEST_CASE_PER_REQUEST_STYLE } )
        public final static String STYLE                             = "Style";
        
        @AField( name = "Queries", description = "The queries to generate tests for", type = AField.AFieldType.MULTILIST )
        public final static String QUERIES                           = "Queries";

        @AField( name = "Mutations", description = "The mutations to generate tests for", type = AField.AFieldType.MULTILIST )
        public final static String MUTATIONS                         = "Mutations";

        @AField( name = "Create Load Test", description = "Create a default load test for each created test case", type = AField.AFieldType.BOOLEAN )
        public final static String GENERATE_LOADTEST                 = "Create Load Test";
    }
    

}
