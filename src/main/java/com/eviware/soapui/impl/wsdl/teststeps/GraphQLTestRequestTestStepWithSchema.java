/*
 * Wraps a GraphQL query or mutation, bound to a schema operation, as a test step. The constructor
 * looks up the operation named in the step config, builds the matching request object, and
 * registers listeners on the operation, its group, its interface and its project. Running the step
 * submits that request, maps the submit status and the assertion status onto a step result, and
 * records endpoint, encoding and optional metrics. The assertion methods all delegate to the
 * wrapped request, so step and request share one assertion list. Property-change and removal
 * events keep the stored interface and operation names current, and remove the step when its
 * operation or interface goes away.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.GraphQLOperationGroupEnumConfig;
import com.eviware.soapui.config.GraphQLTestRequestWithSchemaConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.environmentspec.AuthProfileHolderContainer;
import com.eviware.soapui.impl.AuthRepository.AuthProfileHolder;
import com.eviware.soapui.impl.graphql.GraphQLMutationTestRequest;
import com.eviware.soapui.impl.graphql.GraphQLOperation;
import com.eviware.soapui.impl.graphql.GraphQLOperationGroup;
import com.eviware.soapui.impl.graphql.GraphQLQueryTestRequest;
import com.eviware.soapui.impl.graphql.GraphQLRequest;
import com.eviware.soapui.impl.graphql.GraphQLService;
import com.eviware.soapui.impl.graphql.GraphQLTestRequestWithSchema;
import com.eviware.soapui.impl.graphql.utils.GraphQLUtils;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlSubmit;
import com.eviware.soapui.impl.wsdl.submit.transports.http.ExtendedHttpMethod;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.impl.wsdl.submit.transports.http.SinglePartHttpResponse;
import com.eviware.soapui.impl.wsdl.submit.transports.http.support.metrics.SoapUIMetrics;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.support.DefaultTestStepProperty;
import com.eviware.soapui.model.support.InterfaceListenerAdapter;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.model.support.TestStepBeanProperty;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionsListener;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.security.Securable;
import com.eviware.soapui.support.IncorrectEndpointException;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.MissedEndpointException;
import com.eviware.soapui.support.resolver.ResolveContext;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Abstract; the subclass decides which icon name is passed to the constructor.
 */
public abstract class GraphQLTestRequestTestStepWithSchema extends WsdlTestStepWithProperties implements GraphQLTestRequestStepInterface,
        Securable, AuthProfileHolderContainer
{

    /**
     * Typed view of the step's nested config, holding the interface name, operation type,
     * operation name and request config; it is re-derived in resetConfigOnMove.
     */
    private GraphQLTestRequestWithSchemaConfig graphQLRequestConfig;
    /**
     * Either a query or a mutation request, chosen in the constructor. It stays null when the
     * nested config is missing, the operation is not found, or the operation is neither kind. The
     * delegating methods below need it to be non-null.
     */
    private GraphQLTestRequestWithSchema graphQLTestRequest;
    /**
     * Set only while run executes and cleared again in its finally block.
     */
    private WsdlSubmit<GraphQLRequest> submit;
    /**
     * Kept as fields so that the same listener instances can be removed again in release and
     * setGraphQLOperation.
     */
    private final InternalProjectListener projectListener = new InternalProjectListener();
    private final InternalInterfaceListener interfaceListener = new InternalInterfaceListener();
    private final static Logger log = LogManager.getLogger(GraphQLTestRequestTestStepWithSchema.class);
    /**
     * Cached by getGraphQLOperation; null until a lookup has succeeded.
     */
    private GraphQLOperation graphQLOperation;
    private static final MessageSupport messages = MessageSupport.getMessages(GraphQLTestRequestTestStepWithSchema.class);

    public GraphQLTestRequestTestStepWithSchema( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest, String iconName )
    {
        super( testCase, config, true, forLoadTest );
        setIcon( SVGCollectionManager.getOrCreateImage( iconName, SVGIconState.DEFAULT ) );

        // A null nested config means a new step: an empty config is added in the else branch and
        // no request is built.
        if( getConfig().getConfig() != null ) {
            // changeType reinterprets the stored config as the schema-bound request config type,
            // so its interface, operation and request fields become readable.
            graphQLRequestConfig = ( GraphQLTestRequestWithSchemaConfig )getConfig().getConfig().changeType( GraphQLTestRequestWithSchemaConfig.type );

            // This local shadows the field, but getGraphQLOperation also caches its result in the
            // field, and the listener registration below relies on that.
            GraphQLOperation graphQLOperation = getGraphQLOperation();
            if( graphQLOperation == null )
            {
                log.error(messages.get("GraphQLTestRequestTestStepWithSchema.GraphQLOperation.NotFound", graphQLRequestConfig.getOperationName(), graphQLRequestConfig.getInterface(), getName(), getTestCase().getTestSuite().getName(), getTestCase().getName()));
                // With no matching operation, the stored request is cleared and the step is
                // disabled; returning here skips initProperties and listener registration.
                graphQLRequestConfig.setRequest( null );
                setDisabled( true );
                return;
            }

            // The operation's kind picks the request class; both kinds receive the stored request
            // config, this step as owner, and the load-test flag.
            if( GraphQLUtils.isQuery( graphQLOperation ) )
            {
                graphQLTestRequest = new GraphQLQueryTestRequest( graphQLOperation, graphQLRequestConfig.getRequest(), this, forLoadTest );
            }
            else if( GraphQLUtils.isMutation( graphQLOperation ) )
            {
                graphQLTestRequest = new GraphQLMutationTestRequest( graphQLOperation, graphQLRequestConfig.getRequest(), this, forLoadTest );
            }

            // An operation that is neither a query nor a mutation leaves no request, and the step
            // is left without properties or listeners.
            if( graphQLTestRequest == null )
            {
                return;
            }
            // The step listens to its own request so that propertyChange can forward response and
            // name changes.
            graphQLTestRequest.addPropertyChangeListener( this );

            // An explicit step name in the config wins and is copied to the request; otherwise the
            // request's name is written back into the config.
            if( config.isSetName() )
            {
                graphQLTestRequest.setName( config.getName() );
            }
            else
            {
                config.setName( graphQLTestRequest.getName() );
            }
        }
        else
        {
            graphQLRequestConfig = ( GraphQLTestRequestWithSchemaConfig )getConfig().addNewConfig().changeType( GraphQLTestRequestWithSchemaConfig.type );
        }

        // Reached for new steps and for steps whose request was built; in the new-step case the
        // bean properties are bound to a null request.
        initProperties();

        // Load-test copies register no listeners, so renames and removals in the project do not
        // affect them.
        if( !forLoadTest )
        {
            if( graphQLOperation != null )
            {
                graphQLOperation.getInterface().getProject().addProjectListener( projectListener );
                graphQLOperation.getInterface().addInterfaceListener( interfaceListener );
                graphQLOperation.getInterface().addPropertyChangeListener( this );
                // The operation group is watched too, so propertyChange also receives events fired
                // by the group.
                graphQLOperation.getOperationGroup().addPropertyChangeListener( this );
                graphQLOperation.addPropertyChangeListener( this );
            }
        }
    }

    /**
     * Lazy lookup: a null result is not cached, so each call repeats findGraphQLOperation until an
     * operation is found.
     */
    public GraphQLOperation getGraphQLOperation()
    {
        if( graphQLOperation == null )
        {
            graphQLOperation = findGraphQLOperation();
        }
        return  graphQLOperation;
    }

    /**
     * The HTTP method is applied even when the operation is unchanged; only a different operation
     * updates the config names, the request and the listeners.
     */
    public void setGraphQLOperation( GraphQLOperation operation, RestRequestInterface.HttpMethod method )
    {
        getTestRequest().setMethod( method );

        if( this.graphQLOperation == operation )
            return;

        GraphQLOperation oldOperation = graphQLOperation;

        this.graphQLOperation = operation;
        // Names, not references, are persisted; findGraphQLOperation matches on these names when
        // the step is loaded again.
        getGraphQLStepConfig().setInterface( operation.getInterface().getName() );
        getGraphQLStepConfig().setOperationName( operation.getName() );
        getTestRequest().setOperation( operation );

        // Detaches from the previous operation and its interface before attaching to the new one,
        // so events from the old interface no longer reach this step.
        if( oldOperation != null )
        {
            oldOperation.removePropertyChangeListener( this );
            oldOperation.getInterface().removeInterfaceListener( interfaceListener );
        }
        graphQLOperation.addPropertyChangeListener( this );
        graphQLOperation.getInterface().addInterfaceListener( interfaceListener );
    }

    public GraphQLTestRequestWithSchemaConfig getGraphQLStepConfig() {
        return graphQLRequestConfig;
    }

    /**
     * This calls findGraphQLOperation directly, so the result is empty when the operation cannot
     * be resolved.
     */
    public Collection<Interface> getRequiredInterfaces()
    {
        ArrayList<Interface> result = new ArrayList<Interface>();
        GraphQLOperation operation = findGraphQLOperation();
        if( operation != null )
            result.add( operation.getInterface() );
        return result;
    }

    /**
     * Scans the project's interfaces for one whose name equals the configured interface name. It
     * picks that interface's queries or mutations group by comparing the configured type with the
     * enum's string form, then returns the first operation in the group with the configured name.
     * For example, interface Pets with the QUERY type and name allPets yields the allPets entry of
     * the Pets queries group.
     */
    private GraphQLOperation findGraphQLOperation()
    {
        WsdlTestCase testCase = (WsdlTestCase)getTestCase();
        // Returns null while the step is not attached to a test case that belongs to a suite.
        if( testCase == null || testCase.getTestSuite() == null )
        {
            return null;
        }
        Project project = testCase.getTestSuite().getProject();
        GraphQLOperation graphQLOperation = null;

        for (int c = 0; c < project.getInterfaceCount(); c++)
        {
            Interface iface = project.getInterfaceAt(c);
            if (((iface.getName()).equals(graphQLRequestConfig.getInterface())))
            {
                // Any interface with the configured name is expected to be a GraphQLService; any
                // other type makes this cast throw ClassCastException.
                GraphQLService graphQLService = (GraphQLService) iface;
                GraphQLOperationGroup operationGroup = null;
                if (graphQLRequestConfig.getOperationType().equals(GraphQLOperationGroupEnumConfig.QUERY.toString()))
                {
                    operationGroup = graphQLService.getQueriesGroup();
                }
                else if (graphQLRequestConfig.getOperationType().equals(GraphQLOperationGroupEnumConfig.MUTATION.toString()))
                {
                    operationGroup = graphQLService.getMutationsGroup();
                }

                // An operation type matching neither QUERY nor MUTATION returns null at once,
                // without looking at later interfaces of the same name.
                if (operationGroup == null)
                {
                    return null;
                }

                for (int i = 0; i < operationGroup.getOperationCount(); i++)
                {
                    GraphQLOperation operation = operationGroup.getOperationAt(i);
                    if(operation.getName().equals(graphQLRequestConfig.getOperationName()))
                    {
                        graphQLOperation = operation;
                        break;
                    }
                }
                // If this interface had no operation with that name, the loop moves on to later
                // interfaces that share the name.
                if (graphQLOperation != null)
                {
                    return graphQLOperation;
                }
            }
        }
        return graphQLOperation;
    }

    /**
     * Registers four step properties. Response and ResponseAsXml read the request's
     * responseContentAsString and responseContentAsXml bean properties and report an empty
     * default. RawRequest and RawResponse read the request's last HttpResponse directly.
     */
    private void initProperties()
    {
        addProperty(
                new TestStepBeanProperty( "ResponseAsXml", true, graphQLTestRequest, "responseContentAsXml", this )
                {
                    @Override
                    public String getDefaultValue()
                    {
                        return "";
                    }
                } );
        addProperty( new TestStepBeanProperty( "Response", true, graphQLTestRequest, "responseContentAsString", this )
        {
            @Override
            public String getDefaultValue()
            {
                return "";
            }
        } );
        addProperty( new DefaultTestStepProperty( "RawRequest", true, this )
        {
            @Override
            public String getValue()
            {
                HttpResponse response = graphQLTestRequest.getResponse();
                // Null when no response has been stored, for example before the first run or after
                // it was discarded.
                return response == null ? null : response.getRequestContent();
            }
        } );
        addProperty( new DefaultTestStepProperty( "RawResponse", true, this )
        {
            @Override
            public String getValue()
            {
                HttpResponse response = graphQLTestRequest.getResponse();
                // new String(byte[]) decodes the raw bytes with the platform default charset.
                return response == null ? null : new String( response.getRawResponseData() );
            }
        } );
    }

    @Override
    public PropertyExpansion[] getPropertyExpansions()
    {
        return new PropertyExpansion[0];
    }

    @Override
    public TestStepResult run( TestCaseRunner testRunner, TestCaseRunContext testCaseRunContext )
    {
        // Without a valid license for the required module, the step returns a no-license result
        // and sends nothing.
        if( !StaticLicenseFacade.isValidLicensePresent( LicensedModule.SoapUIPro ) )
            return createNoLicenseResult();
        GraphQLTestRequestTestStepResult testStepResult = new GraphQLTestRequestTestStepResult( this );

        try {
            // The returned submit supplies both the response and the status inspected below.
            submit = graphQLTestRequest.submit( testCaseRunContext, false );

            HttpResponse response = ( HttpResponse )submit.getResponse();
            Submit.Status currentStatus = submit.getStatus();

            // Status is checked before the response, so an ERROR or CANCELED submit is reported as
            // such even when a response object exists. Only other statuses that come with a
            // response reach the assertion mapping.
            if( currentStatus == Submit.Status.ERROR ) {
                testStepResult.setStatus( getFailedResultBasedOnRunContext(submit) );
                testStepResult.addMessage( submit.getError().toString() );
                testStepResult.setSubmit( submit );
                // The response is cleared on error so that the step properties and assertions read
                // no response left from an earlier run.
                graphQLTestRequest.setResponse( null, testCaseRunContext );
            } else if( currentStatus == Submit.Status.CANCELED ) {
                testStepResult.setStatus( TestStepResult.TestStepStatus.CANCELED );
                testStepResult.addMessage("Request was canceled");
            } else if( response == null ) {
                testStepResult.setStatus( getFailedResultBasedOnRunContext(submit) );
                testStepResult.addMessage( "Request is missing response" );
                graphQLTestRequest.setResponse( null, testCaseRunContext );
            } else {
                graphQLTestRequest.setResponse( response, testCaseRunContext );
                testStepResult.setTimeTaken( response.getTimeTaken() );
                testStepResult.setSize( response.getContentLength() );
                testStepResult.setResponse( response );

                // Maps UNKNOWN to UNKNOWN and VALID to OK; FAILED becomes whatever failure status
                // getFailedResultBasedOnRunContext chooses.
                switch( graphQLTestRequest.getAssertionStatus() ) {
                    case UNKNOWN:
                        testStepResult.setStatus( TestStepResult.TestStepStatus.UNKNOWN );
                        break;
                    case VALID:
                        testStepResult.setStatus( TestStepResult.TestStepStatus.OK );
                        break;
                    case FAILED:
                        testStepResult.setStatus(getFailedResultBasedOnRunContext(submit));
                        break;
                }
            }

            // Request details come from the response when there is one; otherwise they come from
            // the request's own content.
            if( response != null ) {
                testStepResult.setRequestContent( response.getRequestContent() );

                testStepResult.addProperty( "URL",
                        response.getURL() == null ? "<missing>" : response.getURL().toString() );
                testStepResult.addProperty( "Method", String.valueOf( response.getMethod() ) );
                testStepResult.addProperty( "StatusCode", String.valueOf( response.getStatusCode() ) );
                testStepResult.addProperty( "HTTP Version", response.getHttpVersion() );
            } else {
                testStepResult.setRequestContent( graphQLTestRequest.getRequestContent() );
            }
        } catch( MissedEndpointException | IncorrectEndpointException e ) {
            testStepResult.setStatus( TestStepResult.TestStepStatus.FAILED );
            testStepResult.addMessage( e.getMessage() );
            Logging.logError( e );
        }
        catch( Request.SubmitException e ) {
            testStepResult.setStatus(getFailedResultBasedOnRunContext(submit));
            testStepResult.addMessage( "SubmitException: " + e.toString() );
        } finally {
            // Cleared in finally so the field does not outlive the run, including when an
            // exception was caught.
            submit = null;
        }

        // Endpoint and encoding are recorded for every outcome above, with property expansions
        // resolved against this run's context.
        testStepResult.setEndpoint( PropertyExpander.expandProperties( testCaseRunContext, graphQLTestRequest.getEndpoint() ) );
        testStepResult.setEncoding( PropertyExpander.expandProperties( testCaseRunContext, graphQLTestRequest.getEncoding() ) );

        // The transport stores an ExtendedHttpMethod under "httpMethod" in the run context. If it
        // is absent, no metrics are set.
        if( testRunner.shouldSaveMetrics() ) {
            ExtendedHttpMethod httpMethod = (ExtendedHttpMethod) testCaseRunContext.getProperty("httpMethod");
            if( httpMethod != null ) {
                SoapUIMetrics metrics = httpMethod.getMetrics();
                testStepResult.setMetrics( metrics );
            }
        }

        // Second pass over the assertion status for every result that was not canceled. On FAILED,
        // each assertion's errors are added as messages prefixed with its name in brackets; a
        // generic message is added when the step has no assertions.
        if( testStepResult.getStatus() != TestStepResult.TestStepStatus.CANCELED) {
            switch( graphQLTestRequest.getAssertionStatus() ) {
                case FAILED:
                    testStepResult.setStatus(getFailedResultBasedOnRunContext(submit));
                    if( getAssertionCount() != 0 ) {
                        for( int i = 0; i < getAssertionCount(); i++ ) {
                            WsdlMessageAssertion assertion = getAssertionAt( i );
                            com.eviware.soapui.model.testsuite.AssertionError[] errors = assertion.getErrors();

                            if( errors != null ) {
                                for( com.eviware.soapui.model.testsuite.AssertionError error : errors ) {
                                    testStepResult.addMessage( "[" + assertion.getName() + "] " + error.getMessage() );
                                }
                            }
                        }
                    } else {
                        testStepResult.addMessage( "Invalid/empty response" );
                    }
            }
        }

        // With discardResponse set, the response is dropped after the run unless a desktop panel
        // for this step is open; the httpResponse context property is removed as well.
        if( graphQLTestRequest.isDiscardResponse() && !ApplicationEnvironment.getDesktop().hasDesktopPanel( this ) ) {
            graphQLTestRequest.setResponse( null, testCaseRunContext );
            testCaseRunContext.removeProperty( "httpResponse" );
        }

        return testStepResult;
    }

    @Override
    public AuthProfileHolder getAuthProfileHolder()
    {
        // The request itself serves as the auth profile holder for this step.
        return graphQLTestRequest;
    }

    public GraphQLTestRequestWithSchema getTestRequest()
    {
        return graphQLTestRequest;
    }

    /**
     * Keeps the request name equal to the step name; propertyChange handles the reverse direction
     * and ignores the echo when the names already match.
     */
    @Override
    public void setName( String name )
    {
        super.setName( name );
        if( graphQLTestRequest != null )
            graphQLTestRequest.setName( name );
    }


    @Override
    public AbstractHttpRequest<?> getHttpRequest() {
        return graphQLTestRequest;
    }

    /**
     * Assertions live on the request; this and the following assertion methods only forward to it.
     */
    @Override
    public TestAssertion addAssertion(String selectedAssertion) {
        return graphQLTestRequest.addAssertion( selectedAssertion );
    }

    public void addAssertionsListener(AssertionsListener listener) {
        graphQLTestRequest.addAssertionsListener( listener );
    }

    public void removeAssertionsListener(AssertionsListener listener) {
        graphQLTestRequest.removeAssertionsListener( listener );
    }

    @Override
    public int getAssertionCount() {
        return graphQLTestRequest.getAssertionCount();
    }

    @Override
    public WsdlMessageAssertion getAssertionAt(int c) {
        return graphQLTestRequest.getAssertionAt( c );
    }

    @Override
    public void removeAssertion(TestAssertion assertion) {
        graphQLTestRequest.removeAssertion( assertion );
    }

    public Assertable.AssertionStatus getAssertionStatus() {
        return graphQLTestRequest.getAssertionStatus();
    }

    @Override
    public String getAssertableContentAsXml() {
        return graphQLTestRequest.getAssertableContentAsXml();
    }

    @Override
    public String getAssertableContent() {
        return graphQLTestRequest.getAssertableContent();
    }

    @Override
    public String getDefaultAssertableContent() {
        return graphQLTestRequest.getDefaultAssertableContent();
    }

    @Override
    public String getAssertableMetadata() {
        return graphQLTestRequest.getAssertableMetadata();
    }

    public TestAssertionRegistry.AssertableType getAssertableType() {
        return graphQLTestRequest.getAssertableType();
    }

    @Override
    public List<TestAssertion> getAssertionList() {
        return graphQLTestRequest.getAssertionList();
    }

    @Override
    public TestAssertion getAssertionByName(String name) {
        return graphQLTestRequest.getAssertionByName( name );
    }

    @Override
    public TestStep getTestStep()
    {
        return this;
    }

    /**
     * Reads the cached field rather than getGraphQLOperation, so it returns null until a lookup
     * has succeeded and never starts one.
     */
    @Override
    public Interface getInterface() {
        return graphQLOperation == null ? null : graphQLOperation.getInterface();
    }

    public TestAssertion cloneAssertion(TestAssertion source, String name) {
        return graphQLTestRequest.cloneAssertion(source, name);
    }

    public Map<String, TestAssertion> getAssertions() {
        return graphQLTestRequest.getAssertions();
    }

    public TestAssertion moveAssertion(int ix, int offset) {
        return graphQLTestRequest.moveAssertion( ix, offset );
    }

    public TestAssertion insertAssertion(TestAssertion source, int ix) {
        return graphQLTestRequest.insertAssertion( source, ix );
    }


    /**
     * A SinglePartHttpResponse from the request first fires value changes for Response and
     * ResponseAsXml. The event is then routed by name and source. Assertion configuration or
     * enablement changes re-run assertions on the current response, and interface or operation
     * renames update the stored names. All other events may sync the step name or remove the step
     * before being forwarded.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        if( evt.getSource() == graphQLTestRequest && evt.getNewValue() instanceof SinglePartHttpResponse) {
            SinglePartHttpResponse response = (SinglePartHttpResponse) evt.getNewValue();
            firePropertyValueChanged( "Response", String.valueOf( response ), null );
            String xmlContent = response.getContentAsXml();
            firePropertyValueChanged( "ResponseAsXml", String.valueOf( xmlContent ), null );
        }
        if( evt.getPropertyName().equals( TestAssertion.CONFIGURATION_PROPERTY ) || evt.getPropertyName().equals( TestAssertion.DISABLED_PROPERTY) ) {
            if( getTestRequest().getResponse() != null ) {
                // A fresh run context built from this step lets the assertions update without a
                // new submit.
                getTestRequest().assertResponse( new WsdlTestRunContext( this ) );
            }
        } else if( evt.getSource() == getInterface() ) {
            if( evt.getPropertyName().equals( Interface.NAME_PROPERTY ) ) {
                getGraphQLStepConfig().setInterface( (String)evt.getNewValue() );
            }
        } else if( evt.getSource() == getGraphQLOperation() ) {
            if( evt.getPropertyName().equals( GraphQLOperation.NAME_PROPERTY ) ) {
                getGraphQLStepConfig().setOperationName( ( String )evt.getNewValue() );
            }
        } else {
            // Only a real name change on the request is copied back; equal names are ignored,
            // which keeps setName's forwarding from looping.
            if( evt.getSource() == graphQLTestRequest && evt.getPropertyName().equals( WsdlTestRequest.NAME_PROPERTY) && !super.getName().equals(evt.getNewValue() ) ) {
                super.setName((String) evt.getNewValue());
            }
            // A childGraphQLOperation event whose old value is this step's operation and whose new
            // value is null is treated as removal of that operation, so the step removes itself
            // from its test case.
            if(evt.getPropertyName().equals("childGraphQLOperation") && evt.getOldValue() == graphQLOperation && evt.getNewValue() == null){
                log.debug(messages.get("GraphQLTestRequestTestStepWithSchema.RemovingAfterOperation.Message"));
                getTestCase().removeTestStep( this );
            }
            // Only events reaching this branch are forwarded; the assertion, interface and
            // operation events handled above are not fired again.
            notifyPropertyChanged( evt.getPropertyName(), evt.getOldValue(), evt.getNewValue() );
        }
    }


    /**
     * Detaches the project, interface and operation-group listeners added at construction, then
     * stops listening to the request and releases it. Each part is skipped when its object is
     * null.
     */
    @Override
    public void release()
    {
        super.release();
        if( graphQLOperation != null )
        {
            graphQLOperation.getInterface().getProject().removeProjectListener( projectListener );
            graphQLOperation.getInterface().removeInterfaceListener( interfaceListener );
            graphQLOperation.getOperationGroup().removePropertyChangeListener( this );
        }
        if( graphQLTestRequest != null )
        {
            graphQLTestRequest.removePropertyChangeListener( this );
            graphQLTestRequest.release();
        }
        
    }

    /**
     * Passes resolution on to the wrapped request. This is skipped when the request was never
     * created.
     */
    @Override
    public void resolve(ResolveContext<?> context)
    {
        super.resolve( context );
        if( graphQLTestRequest != null )
            graphQLTestRequest.resolve( context );
    }

    @Override
    public void beforeSave()
    {
        // The request's own save preparation runs after the step's, and only when a request
        // exists.
        super.beforeSave();
        if( graphQLTestRequest != null )
        {
            graphQLTestRequest.beforeSave();
        }
    }

    /**
     * Removes the step when the interface holding its operation is removed from the project. This
     * check uses equals, unlike the identity check in the interface listener.
     */
    public class InternalProjectListener extends ProjectListenerAdapter
    {
        @Override
        public void interfaceRemoved( Interface iface )
        {
            if( graphQLOperation != null && graphQLOperation.getInterface().equals( iface ) )
            {
                log.debug(messages.get("GraphQLTestRequestTestStepWithSchema.RemovingAfterInterface.Message"));
                getTestCase().removeTestStep( GraphQLTestRequestTestStepWithSchema.this );
            }
        }
    }

    /**
     * Removes the step when its own operation, compared by identity, is removed from its
     * interface.
     */
    public class InternalInterfaceListener extends InterfaceListenerAdapter
    {
        @Override
        public void operationRemoved( Operation operation )
        {
            if( operation == graphQLOperation )
            {
                log.debug(messages.get("GraphQLTestRequestTestStepWithSchema.RemovingAfterOperationGroup.Message"));
                getTestCase().removeTestStep( GraphQLTestRequestTestStepWithSchema.this );
            }
        }
    }

    @Override
    public ImageIcon getIcon()
    {
        // Shows the request's icon rather than the one set in the constructor; null when no
        // request was built.
        return graphQLTestRequest == null ? null : graphQLTestRequest.getIcon();
    }

    /**
     * After a move the step config object is new, so the typed config is derived from it again and
     * the request is pointed at the new request config. The moved config needs a nested config and
     * the step needs a request.
     */
    @Override
    public void resetConfigOnMove(TestStepConfig config)
    {
        super.resetConfigOnMove( config );
        graphQLRequestConfig = ( GraphQLTestRequestWithSchemaConfig )config.getConfig().changeType(GraphQLTestRequestWithSchemaConfig.type );
        graphQLTestRequest.updateConfig( graphQLRequestConfig.getRequest() );
    }

    /**
     * Answers from the request's current operation rather than the cached field. It returns true
     * for that operation or its interface, and false for anything else or when no request exists.
     */
    @Override
    public boolean dependsOn(AbstractWsdlModelItem<?> modelItem)
    {
        if( getTestRequest() == null )
            return false;
        if( (modelItem instanceof Interface ) && getTestRequest().getOperation() != null && getTestRequest().getOperation().getInterface() == modelItem)
            return true;
        if( (modelItem instanceof Operation ) && getTestRequest().getOperation() == modelItem)
            return true;
        return false;
    }
}
