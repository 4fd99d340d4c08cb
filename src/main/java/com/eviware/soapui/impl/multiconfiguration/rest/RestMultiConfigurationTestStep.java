/*
 * Runs one REST call as a test step inside a multi-configuration test case. The step matches its
 * stored service name, resource path and method name against the project to find a RestResource
 * and RestMethod, then builds a RestRequest over the stored request config. It submits that
 * request, waits for it to finish and runs the step's assertions on the HTTP response. It listens
 * to its resource and method, so a rename or path change is written back to the config and shown
 * in the top panel, and removing the method or resource removes the step from its test case. The
 * latest submission is kept in one field, and every getter that needs a response reads from it.
 */
package com.eviware.soapui.impl.multiconfiguration.rest;

import com.eviware.soapui.config.MultiConfigurationStepConfig;
import com.eviware.soapui.config.RestRequestStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.environmentspec.DefaultAuthProfileHolder;
import com.eviware.soapui.impl.StatusBarMessage;
import com.eviware.soapui.impl.multiconfiguration.EndpointChangeListener;
import com.eviware.soapui.impl.multiconfiguration.MCProtocolType;
import com.eviware.soapui.impl.multiconfiguration.MCResourceType;
import com.eviware.soapui.impl.multiconfiguration.MessageType;
import com.eviware.soapui.impl.multiconfiguration.MultiConfigurationStepView;
import com.eviware.soapui.impl.multiconfiguration.MultiConfigurationTestStepAssertableConfigImpl;
import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;
import com.eviware.soapui.impl.multiconfiguration.panels.assertions.MultiConfigurationRequestDummy;
import com.eviware.soapui.impl.multiconfiguration.panels.top.TopPanelHandler;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.support.RestUtils;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.WsdlSubmit;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.impl.wsdl.teststeps.HarResponseTestStepProperty;
import com.eviware.soapui.impl.wsdl.teststeps.HttpTestRequestInterface;
import com.eviware.soapui.impl.wsdl.teststeps.HttpTestRequestStepInterface;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.impl.wsdl.teststeps.common.MetadataUtils;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionsResult;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.support.TestStepBeanProperty;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.welvitro.ready.core.EventBus;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.annotation.Nullable;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Serves as an HTTP test request step, exposing its RestRequest and last response for assertions,
 * and as a REST multi-configuration step; the superclass field multiConfigurationStepConfig holds
 * the REST request step config that almost every method reads or writes.
 */
public class RestMultiConfigurationTestStep extends ProMultiConfigurationTestStep implements
        HttpTestRequestStepInterface, RestMultiConfigurationTestStepInterface
{

    /**
     * Keys under which runInternal records response details on each result, followed by the fixed
     * texts it adds as result messages.
     */
    private static final String URL_HEADER = "URL";
    private static final String METHOD_HEADER = "Method";
    private static final String STATUS_CODE_HEADER = "StatusCode";
    private static final String HTTP_VERSION_HEADER = "HTTP Version";
    private static final String MISSING_MESSAGE = "<missing>";
    private static final String REQUEST_WAS_CANCELLED_MESSAGE = "The request was canceled";
    private static final String REQUEST_IS_MISSING_RESPONSE_MESSAGE = "The request is missing a response";
    private static final String CANCEL_ACTION_DESCRIPTION = "Aborts the ongoing request";
    private static final String INVALID_OR_EMPTY = "Invalid/empty response";

    /**
     * Bean property names passed to TestStepBeanProperty; REQUEST_PROPERTY_NAME is also the
     * property getPropertyExpansions scans for expansions.
     */
    private static final String ENDPOINT_PROPERTY_NAME = "endpoint";
    private static final String REQUEST_PROPERTY_NAME = "producerContent";
    private static final String RAW_REQUEST_PROPERTY_NAME = "rawRequestContent";
    private static final String RESPONSE_CONTENT_AS_STRING_PROPERTY_NAME = "responseContentAsString";
    private static final String RESPONSE_CONTENT_AS_XML_PROPERTY_NAME = "responseContentAsXml";
    private static final String RAW_RESPONSE_PROPERTY_NAME = "rawResponse";
    /**
     * Accepted by getMessageType as JSON, alongside the JSON config type itself.
     */
    private static final String APPLICATION_JSON_MESSAGE_TYPE = "application/json";
    private static final Logger log = LogManager.getLogger(RestMultiConfigurationTestStep.class);

    private RestMetadataParametersHolder paramsHolder;
    /**
     * Built in initRequest over the stored request config, so message content, auth profile, name
     * and endpoint edits go through this object.
     */
    private RestRequest request;
    /**
     * Latest submission; null until the first run, so getRestResponse returns null and cancel
     * returns false before then.
     */
    private WsdlSubmit submit;
    /**
     * Cached lookups this step listens to; they stay null when the config names no matching
     * resource or method, and unsubscribeDefinitionItems clears them again.
     */
    private RestResource restResource;
    private RestMethod restMethod;
    /**
     * Registered only for steps that are not load-test copies and whose resource was found.
     */
    private RestInternalProjectListener projectListener;
    /**
     * Wraps the response handed to assertions and backs four of the step's bean properties;
     * prepare clears its response before each run.
     */
    private MultiConfigurationRestResponseMessageExchange messageExchange;
    /**
     * Created on first use in getTestRequest and released in release.
     */
    private MultiConfigurationRequestDummy testRequest;

    public RestMultiConfigurationTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
    {
        super( testCase, config, forLoadTest );
        // The request comes first because paramsHolder below is built on it.
        initRequest();
        paramsHolder = new RestMetadataParametersHolder( request, this );
        // Either lookup can come back null, so listener registration is guarded for each one.
        restResource = findOperation();
        if( restResource != null )
        {
            restResource.addPropertyChangeListener( this );
        }

        restMethod = findRestMethod();
        if( restMethod != null )
        {
            restMethod.addPropertyChangeListener( this );
        }

        // Load-test copies skip the project listener, and release removes it only when it was
        // added here.
        if( restResource != null && !forLoadTest )
        {
            projectListener = new RestInternalProjectListener( this );
            restResource.getProject().addProjectListener( projectListener );
        }
        // The exchange starts with no response and has to exist before the properties below, four
        // of which read from it.
        messageExchange = new MultiConfigurationRestResponseMessageExchange( null, this );
        addProperty( new TestStepBeanProperty( "Endpoint", true, this, ENDPOINT_PROPERTY_NAME, this, false ) );
        addProperty( new TestStepBeanProperty( "Request", false, this, REQUEST_PROPERTY_NAME, this, true ) );
        addProperty( new TestStepBeanProperty( "Response", true, messageExchange, RESPONSE_CONTENT_AS_STRING_PROPERTY_NAME, this ) );
        addProperty( new TestStepBeanProperty( "RawRequest", true, messageExchange, RAW_REQUEST_PROPERTY_NAME, this ) );
        addProperty( new TestStepBeanProperty( "ResponseAsXml", true, messageExchange, RESPONSE_CONTENT_AS_XML_PROPERTY_NAME, this ) );
        addProperty( new TestStepBeanProperty( "RawResponse", true, messageExchange, RAW_RESPONSE_PROPERTY_NAME, this ) );
        addProperty( new HarResponseTestStepProperty( this ) );
    }

    @Override
    public void prepare( TestCaseRunner testRunner, TestCaseRunContext testRunContext ) throws Exception
    {
        // Clears the response left over from an earlier run, so assertions and response properties
        // don't show stale data before the new submit.
        super.prepare( testRunner, testRunContext );
        if( messageExchange != null )
        {
            messageExchange.setResponse( null );
        }

    }

    @Override
    public Collection<Interface> getRequiredInterfaces()
    {
        // Holds whatever getInterface returns, which is null when no resource was resolved.
        ArrayList<Interface> result = new ArrayList<Interface>();
        result.add( this.getInterface() );
        return result;
    }

    @Override
    public void setAuthProfile( String authProfile )
    {
        // The request gets getAuthProfile() rather than the argument, so it receives the value as
        // the superclass stored it. request can still be null if this runs before initRequest.
        super.setAuthProfile( authProfile );
        if( request != null )
        {
            request.setAuthProfile( getAuthProfile() );
        }
    }

    RestResource getRestResource()
    {
        return restResource;
    }

    private void initRequest()
    {
        // Binds to the config's RestRequest element, so edits made through the request land in the
        // stored step config.
        request = new RestRequest( findRestMethod(), multiConfigurationStepConfig.getRestRequestStep().getRestRequest(),
                false );
        request.setAuthProfile( getAuthProfile() );
        request.setName( getName() );
    }

    @Override
    public boolean isAuthProfileSupported( String profileNameOrType )
    {
        // Every profile name or type is accepted.
        return true;
    }

    public String getProducerContent()
    {
        return getMessageContent();
    }

    public void setProducerContent( String producerContent )
    {
        // The old value is read before the write, so the "Request" change event carries both
        // values.
        String oldValue = getMessageContent();
        setMessageContent( producerContent );
        notifyPropertyChanged( UPDATE_TEST_STEP_UI_CONTENT, null, producerContent );
        firePropertyValueChanged( "Request", oldValue, producerContent );
    }

    @Override
    public String getMessageContent()
    {
        // Content lives in the request, not in a field of its own.
        return request.getRequestContent();
    }

    @Override
    public void setMessageContent( String content )
    {
        request.setRequestContent( content );
    }

    @Override
    public Assertable.AssertionStatus getAssertionStatus()
    {
        // Without assertion support the status is UNKNOWN, which runInternal maps to an UNKNOWN
        // step status.
        if( assertionsSupport == null )
        {
            return Assertable.AssertionStatus.UNKNOWN;
        }

        return assertionsSupport.getAssertionStatus();
    }

    @Override
    public List<RestMetadataParameter> getMetadataParameters()
    {
        return paramsHolder.getParameters();
    }

    public RestMetadataParametersHolder getParamsHolder()
    {
        return paramsHolder;
    }

    @Override
    protected MultiConfigurationTestStepAssertableConfigImpl createAssertableConfigImpl(
            MultiConfigurationStepConfig eventDrivenTestStepConfig )
    {
        return new RestMCStepAssertableConfigImpl( eventDrivenTestStepConfig );
    }

    @Override
    public MCResourceType getResourceType()
    {
        return MCResourceType.RESOURCE;
    }

    @Override
    public String getAssertableContentAsXml()
    {
        // The three assertable getters read the latest submit's response and return null before
        // any run.
        HttpResponse httpResponse = getRestResponse();
        return httpResponse == null ? null : httpResponse.getContentAsXml();
    }

    @Override
    public String getAssertableContent()
    {
        HttpResponse httpResponse = getRestResponse();
        return httpResponse == null ? null : httpResponse.getContentAsString();
    }

    @Override
    public String getAssertableMetadata()
    {
        HttpResponse response = getRestResponse();
        if( response == null )
        {
            return null;
        }
        // Combines the response headers and status code into the metadata string that assertions
        // check.
        return MetadataUtils.createAssertableMetadata( response.getResponseHeaders(), response.getStatusCode() );
    }

    @Override
    public String getDefaultAssertableContent()
    {
        return "";
    }

    @Override
    public TestAssertionRegistry.AssertableType getAssertableType()
    {
        return TestAssertionRegistry.AssertableType.RESPONSE;
    }

    @Override
    public void resetConfigOnMove( TestStepConfig config )
    {
        // After a move, the request is rebound to the new config's RestRequest element; otherwise
        // it would keep writing to the element it was built on.
        super.resetConfigOnMove( config );
        request.updateConfig( multiConfigurationStepConfig.getRestRequestStep().getRestRequest() );
    }

    private void assertResponse( HttpResponse response, SubmitContext context )
    {
        // The icon is read before the assertions run because their outcome can change it; the
        // change is reported after all of them finish.
        Object oldIcon = getIcon();
        // The exchange is given the response first, since each assertion reads it from the
        // exchange.
        messageExchange.setResponse( response );
        for( WsdlMessageAssertion assertion : assertionsSupport.getAssertionList() )
        {
            assertion.assertResponse( messageExchange, context );
        }
        notifyPropertyChanged( ModelItem.ICON_PROPERTY, oldIcon, getIcon() );
    }

    @Override
    public TestStepResult run( TestCaseRunner testRunner, TestCaseRunContext testRunContext )
    {
        WsdlTestStepResult result = new RestMultiConfigurationTestStepResult( this );

        // testStepExecuting is true only while runInternal is running.
        testStepExecuting = true;
        result = runInternal( result, testRunContext );
        testStepExecuting = false;

        return result;
    }

    @Override
    protected WsdlTestStepResult runInternal( WsdlTestStepResult result, SubmitContext context )
    {
        RestMultiConfigurationTestStepResult testStepResult = ( RestMultiConfigurationTestStepResult )result;
        try
        {
            // Submits with a run context wrapping this step; waitUntilFinished blocks until the
            // submit ends with a final status.
            submit = request.submit( new WsdlTestRunContext( ( TestStep )getModelItem() ), true );
            Submit.Status status = submit.waitUntilFinished();
            testStepExecuting = false;
            // The response can be null, for example after an error or a cancel.
            HttpResponse response = ( HttpResponse )submit.getResponse();
            if( response != null )
            {
                // Request content and the URL, method, status code and HTTP version are recorded
                // whenever a response exists, even when the status below is ERROR.
                testStepResult.setRequestContent( response.getRequestContent() );

                // A missing URL is recorded as MISSING_MESSAGE instead of failing the run.
                testStepResult.addProperty( URL_HEADER, response.getURL() == null ? MISSING_MESSAGE : response.getURL().toString() );
                testStepResult.addProperty( METHOD_HEADER, String.valueOf( response.getMethod() ) );
                testStepResult.addProperty( STATUS_CODE_HEADER, String.valueOf( response.getStatusCode() ) );
                testStepResult.addProperty( HTTP_VERSION_HEADER, response.getHttpVersion() );
            }

            // The checks go in this order: submit error, cancel, missing response, and only then
            // assertions on the response.
            if( status == Submit.Status.ERROR )
            {
                // Whether this counts as FAILED or something else is decided by
                // getFailedResultBasedOnRunContext from the submit.
                testStepResult.setStatus( getFailedResultBasedOnRunContext( submit ) );
                testStepResult.addMessage( submit.getError().toString() );
            }
            else if( status == Submit.Status.CANCELED )
            {
                testStepResult.setStatus( TestStepResult.TestStepStatus.CANCELED );
                testStepResult.addMessage( REQUEST_WAS_CANCELLED_MESSAGE );
            }
            else if( response == null )
            {
                testStepResult.setStatus( getFailedResultBasedOnRunContext( submit ) );
                testStepResult.addMessage( REQUEST_IS_MISSING_RESPONSE_MESSAGE );
            }
            else
            {
                // Assertions run before timing, size and response are stored, so the switch below
                // reads the freshly computed assertion status.
                assertResponse( response, context );
                testStepResult.setTimeTaken( response.getTimeTaken() );
                testStepResult.setSize( response.getContentLength() );
                testStepResult.setResponse( response );
                // Maps VALID to OK and UNKNOWN to UNKNOWN; any other status leaves the result
                // status unchanged.
                switch( getAssertionStatus() )
                {
                case UNKNOWN:
                {
                    testStepResult.setStatus( TestStepResult.TestStepStatus.UNKNOWN );
                    break;
                }
                case VALID:
                {
                    testStepResult.setStatus( TestStepResult.TestStepStatus.OK );
                    break;
                }
                case FAILED:
                {
                    testStepResult.setStatus( getFailedResultBasedOnRunContext( submit ) );
                    // A FAILED status with no assertions gets one generic message instead of
                    // per-assertion errors.
                    if( getAssertionCount() == 0 )
                    {
                        testStepResult.addMessage( INVALID_OR_EMPTY );
                    }
                    else
                    {
                        // Each assertion error becomes one message; an assertion named "Size" with
                        // one error "too big" gives "[Size] too big".
                        for( int c = 0; c < getAssertionCount(); c++ )
                        {
                            TestAssertion assertion = getAssertionAt( c );
                            com.eviware.soapui.model.testsuite.AssertionError[] errors = assertion.getErrors();
                            if( errors != null )
                            {
                                for( com.eviware.soapui.model.testsuite.AssertionError error : errors )
                                {
                                    testStepResult.addMessage( "[" + assertion.getName() + "] " + error.getMessage() );
                                }
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
                }
            }
        }
        catch( Exception exception )
        {
            // Any exception during submit or assertion marks the step FAILED, logs the message and
            // posts it to the status bar asynchronously.
            testStepResult.setStatus( TestStepResult.TestStepStatus.FAILED );
            String errorMessage = exception.getMessage();
            testStepResult.addMessage( errorMessage );
            log.error( errorMessage );
            EventBus.getEventBus().postAsync( new StatusBarMessage( null, errorMessage ) );
        }

        return testStepResult;
    }

    @Override
    public boolean cancel()
    {
        // Before the first submit there is nothing to cancel; after that, cancel always goes to
        // the most recent submit.
        if( submit == null )
        {
            return false;
        }
        submit.cancel();
        return true;
    }

    @Override
    public String getCancelActionDescription()
    {
        return CANCEL_ACTION_DESCRIPTION;
    }

    @Override
    public String getProtocolName()
    {
        return MCProtocolType.REST.getDisplayableName();
    }

    @Override
    public MultiConfigurationStepView getActiveStepType()
    {
        return MultiConfigurationStepView.REST;
    }

    @Override
    @Nullable
    public Interface<?> getInterface()
    {
        // Null when the resource could not be resolved, which is why the method is marked
        // @Nullable.
        if( restResource != null )
        {
            return restResource.getInterface();
        }
        return null;
    }

    @Override
    public RestResource getOperation()
    {
        // Tries the lookup again when no resource is cached, such as after
        // unsubscribeDefinitionItems.
        if( restResource == null )
        {
            restResource = findOperation();
        }
        return restResource;
    }

    @Override
    public String getResourceContent()
    {
        // The full path comes from getOperation, so it can trigger a fresh lookup.
        return getOperation().getFullPath();
    }

    @Override
    public String getOperationName()
    {
        // Looks the method up again from the config instead of using the cached restMethod field.
        return findRestMethod().getMethod().getName();
    }

    public RestRequestInterface.HttpMethod getRestMethod()
    {
        // Uses the cached restMethod, unlike getOperationName.
        return restMethod.getMethod();
    }

    public HttpResponse getRestResponse()
    {
        // Returns the response of the latest submit, whatever its outcome.
        if( submit == null )
        {
            return null;
        }

        return ( HttpResponse )submit.getResponse();
    }

    @Override
    public void addEndpointChangeListener( EndpointChangeListener listener )
    {
        // Endpoint listeners are also attached to the REST interface so they receive its property
        // changes.
        super.addEndpointChangeListener( listener );
        getOperation().getInterface().addPropertyChangeListener( listener );
    }

    @Override
    public void removeEndpointChangeListener()
    {
        // Detaching needs restResource, so this has to run before unsubscribeDefinitionItems nulls
        // it.
        if( endpointChangeListener != null && restResource != null )
        {
            restResource.getInterface().removePropertyChangeListener( endpointChangeListener );
        }
        super.removeEndpointChangeListener();
    }

    @Override
    public String getConfigEndpoint()
    {
        // The endpoint is read straight from the stored request config.
        return multiConfigurationStepConfig.getRestRequestStep().getRestRequest().getEndpoint();
    }

    @Override
    protected void setConfigEndpointInternal( String value )
    {
        // The old value is captured before the config is written, so the "Endpoint" event can
        // report the change.
        String oldValue = getConfigEndpoint();
        multiConfigurationStepConfig.getRestRequestStep().getRestRequest().setEndpoint( value );
        firePropertyValueChanged( "Endpoint", oldValue, value );
    }

    @Override
    public List<String> getPossibleMessageTypes( boolean forRequest )
    {
        // For requests the list is JSON then FILE_BINARY; for responses it is JSON then
        // PLAIN_TEXT.
        List<String> resultList = new ArrayList<String>();
        resultList.add( MessageType.JSON.getDisplayValue() );
        if( !forRequest )
        {
            resultList.add( MessageType.PLAIN_TEXT.getDisplayValue() );
        }
        if( forRequest )
        {
            resultList.add( MessageType.FILE_BINARY.getDisplayValue() );
        }
        return resultList;
    }

    @Override
    public Vector<String> getViewAsListForMessageType( MessageType messageType )
    {
        // JSON gives ["Text"], FILE_BINARY gives ["Upload"], and any other type an empty vector.
        Vector<String> result = new Vector<String>();
        switch( messageType )
        {
        case JSON:
        {
            result.add( "Text" );
            break;
        }
        case FILE_BINARY:
        {
            result.add( "Upload" );
            break;
        }
        default:
            break;
        }
        return result;
    }

    @Override
    public void setMessageType( String messageType )
    {
        // Stores the value unchanged; getMessageType normalizes it only when read.
        multiConfigurationStepConfig.getRestRequestStep().getRestRequest().setMediaType( messageType );
    }

    @Override
    public String getMessageType()
    {
        // Only "application/json" or the JSON config type count as JSON. Anything else, null
        // included, reads back as FILE_BINARY, so a stored "text/xml" reports as FILE_BINARY.
        String messageType = multiConfigurationStepConfig.getRestRequestStep().getRestRequest().getMediaType();
        if( !APPLICATION_JSON_MESSAGE_TYPE.equals( messageType )
                && !MessageType.JSON.getConfigType().equals( messageType ) )
        {
            return MessageType.FILE_BINARY.getConfigType();
        }
        return MessageType.JSON.getConfigType();
    }

    @Override
    public MessageType getDefaultMessageType()
    {
        return MessageType.JSON;
    }

    private void unsubscribeDefinitionItems()
    {
        // Nulling the fields after detaching lets getOperation repeat the lookup later.
        if( restResource != null )
        {
            restResource.removePropertyChangeListener( this );
            restResource = null;
        }

        if( restMethod != null )
        {
            restMethod.removePropertyChangeListener( this );
            restMethod = null;
        }
    }

    @Override
    public void propertyChange( PropertyChangeEvent evt )
    {
        // The first check runs independently of the else-if chain below, so a method rename can
        // also match a later branch.
        super.propertyChange( evt );
        Object sourceObject = evt.getSource();
        String propertyName = evt.getPropertyName();
        Object newValueObject = evt.getNewValue();
        // A rename of the listened-to method is written to the config, so the next findOperation
        // still matches by name.
        if( sourceObject == restMethod && RestMethod.NAME_PROPERTY.equals( propertyName ) )
        {
            multiConfigurationStepConfig.getRestRequestStep().setMethodName( ( String )evt.getNewValue() );
        }
        // Any "method" change carrying an HttpMethod updates the operation label in the top panel,
        // whatever the event source.
        if( "method".equals( propertyName ) )
        {
            TopPanelHandler topPanelHandler = getTestStepTopPanelHandler();
            if( topPanelHandler != null && newValueObject instanceof RestRequestInterface.HttpMethod )
            {
                RestRequestInterface.HttpMethod httpMethod = ( RestRequestInterface.HttpMethod )newValueObject;
                String methodName = httpMethod.getName();
                topPanelHandler.setOperation( methodName );
            }
        }
        else if( "path".equals( propertyName ) && sourceObject instanceof RestResource )
        {
            TopPanelHandler topPanelHandler = getTestStepTopPanelHandler();
            String newFullPath = ( ( RestResource )sourceObject ).getFullPath();
            multiConfigurationStepConfig.getRestRequestStep().setResourcePath( newFullPath );
            if( topPanelHandler != null )
            {
                topPanelHandler.setChannel( newFullPath );
            }
        }
        else if( TestAssertion.CONFIGURATION_PROPERTY.equals( propertyName )
                || TestAssertion.DISABLED_PROPERTY.equals( propertyName ) )
        {
            if( submit != null )
            {
                WsdlTestRunContext context = new WsdlTestRunContext( this );
                HttpResponse httpResponse = ( HttpResponse )submit.getResponse();
                assertResponse( httpResponse, context );
            }
        }
        else if( "childMethods".equals( propertyName ) )
        {
            // Fires when the listened-to method is dropped from its resource. The endpoint
            // listener is removed before the resource reference is cleared, and then the step
            // removes itself from its test case.
            if( evt.getNewValue() == null && restMethod == evt.getOldValue() )
            {
                removeEndpointChangeListener();
                unsubscribeDefinitionItems();
                getTestCase().removeTestStep( this );
            }
        }
        else if( "rest_remove_definition_resource".equals( propertyName ) )
        {
            // Removal of the definition resource tears the step down the same way.
            if( evt.getNewValue() == null )
            {
                removeEndpointChangeListener();
                unsubscribeDefinitionItems();
                getTestCase().removeTestStep( this );
            }
        }
    }

    public String getResourceRepresentation()
    {
        // The channel text comes from the request with its matrix parameters placed into the path.
        return RestUtils.setRequestMatrixParametersInPath( request );
    }

    public String getParametersRepresentation()
    {
        // The parameter suffix is built from the request's parameters.
        return RestUtils.makeSuffixParameterString( request );
    }

    private void updateParametersRepresentation()
    {
        TopPanelHandler topPanelHandler = getTestStepTopPanelHandler();
        // There is nothing to update while no top panel exists.
        if( topPanelHandler == null )
        {
            return;
        }
        topPanelHandler.setChannel( getResourceRepresentation() );
        String parameters = getParametersRepresentation();
        topPanelHandler.setParameters( parameters );
    }

    @Override
    public void notifyPropertyChanged( String name, Object oldValue, Object newValue )
    {
        super.notifyPropertyChanged( name, oldValue, newValue );
        // Metadata UI updates also refresh the panel's channel and parameter text.
        if( UPDATE_TEST_STEP_UI_METADATA.equals( name ) )
        {
            updateParametersRepresentation();
        }
    }

    @Override
    public void updateCustomPropertiesView()
    {
        // Fires only the new response content, with null as the old value.
        firePropertyValueChanged( "Response", null, messageExchange.getResponseContent() );
    }

    public void setMethod( RestMethod newRestMethod )
    {
        // Setting the same method instance again does nothing.
        if( restMethod == newRestMethod )
        {
            return;
        }

        RestMethod oldMethod = restMethod;
        restMethod = newRestMethod;
        // Service, path and method name are written to the config before findOperation runs,
        // because that lookup reads them to find the new resource.
        RestRequestStepConfig restRequestStepConfig = multiConfigurationStepConfig.getRestRequestStep();
        restRequestStepConfig.setService( newRestMethod.getResource().getService().getName() );
        String newResourcePath = newRestMethod.getResource().getFullPath();
        restRequestStepConfig.setResourcePath( newResourcePath );
        restRequestStepConfig.setMethodName( newRestMethod.getName() );

        RestResource res = findOperation();
        // getOperation repeats the lookup when no resource is cached; listeners move only when the
        // resource instance actually changes.
        if( res != getOperation() )
        {
            restResource.removePropertyChangeListener( this );
            restResource = res;
            restResource.addPropertyChangeListener( this );
        }
        // The listener moves from the old method to the new one, and the request is rebound so
        // later submits use the new method.
        if( oldMethod != null )
        {
            oldMethod.removePropertyChangeListener( this );
        }
        restMethod.addPropertyChangeListener( this );
        request.setRestMethod( newRestMethod );
        TopPanelHandler topPanelHandler = getTestStepTopPanelHandler();
        if( topPanelHandler != null )
        {
            topPanelHandler.setChannel( newResourcePath );
            topPanelHandler.setOperation( newRestMethod.getMethod().getName() );
        }
    }

    @Override
    @SuppressWarnings( {"rawtypes", "unchecked"} )
    protected DefaultAuthProfileHolder<?> createAuthProfileHolder()
    {
        // Auth profiles are stored through an adapter over the step config.
        return new DefaultAuthProfileHolder( this, new RestStepAuthProfileHolderConfigAdapter(
                multiConfigurationStepConfig ) );

    }

    @Override
    public PropertyExpansion[] getPropertyExpansions()
    {
        // Collects expansions found in the request content, then those from the metadata
        // parameters.
        PropertyExpansionsResult result = new PropertyExpansionsResult( this, this );
        result.addAll( PropertyExpansionUtils.extractPropertyExpansions( this, this, REQUEST_PROPERTY_NAME ) );

        PropertyExpansion[] propertyExpansionsArray = paramsHolder.getPropertyExpansions( this );
        result.addAll( propertyExpansionsArray );
        return result.toArray();
    }

    @Override
    public void release()
    {
        // The project listener is removed while restResource is still set, since
        // unsubscribeDefinitionItems below nulls it.
        if( restResource != null && projectListener != null )
        {
            restResource.getProject().removeProjectListener( projectListener );
            projectListener.release();
            projectListener = null;
        }

        unsubscribeDefinitionItems();

        if( testRequest != null )
        {
            testRequest.release();
            testRequest = null;
        }

        if( paramsHolder != null )
        {
            paramsHolder.release();
            paramsHolder = null;
        }

        super.release();
    }

    private RestResource findOperation()
    {
        // Takes the first project interface whose name equals the configured service and that is
        // an AbstractRestService. Among its resources with the configured full path, it returns
        // the first one that has a method with the configured name, or null if none match.
        Project project = ModelSupport.getModelItemProject( this );
        for( Interface iface : project.getInterfaceList() )
        {
            if( iface.getName().equals( multiConfigurationStepConfig.getRestRequestStep().getService() ) )
            {
                if( iface instanceof AbstractRestService )
                {
                    AbstractRestService restService = ( AbstractRestService )iface;
                    for( RestResource resource : restService.getResourcesByFullPath( multiConfigurationStepConfig
                            .getRestRequestStep().getResourcePath() ) )
                    {
                        if( getWsdlModelItemByName( resource.getRestMethodList(), multiConfigurationStepConfig
                                .getRestRequestStep().getMethodName() ) != null )
                        {
                            return resource;
                        }
                    }
                }
            }
        }
        return null;
    }

    public RestMethod findRestMethod()
    {
        // Resolves the method by name within the resource that findOperation returns.
        return ( RestMethod )getWsdlModelItemByName( findOperation().getRestMethodList(), multiConfigurationStepConfig
                .getRestRequestStep().getMethodName() );
    }

    public RestMethod getAPIMethod()
    {
        return findRestMethod();
    }

    @Override
    public AbstractHttpRequest<?> getHttpRequest()
    {
        return ( AbstractHttpRequest<?> )request;
    }

    @Override
    public HttpTestRequestInterface<?> getTestRequest()
    {
        // Created once, but its response is refreshed from the latest submit on every call.
        if( testRequest == null )
        {
            testRequest = new MultiConfigurationRequestDummy( this, assertionsSupport );
        }
        testRequest.setResponse( getRestResponse() );
        return testRequest;
    }

    @Override
    public void beforeSave()
    {
        // Runs the request's own pre-save step only when it has content.
        if( request.getRequestContent() != null )
        {
            request.beforeSave();
        }
    }

    @Override
    public void setName( String newName )
    {
        super.setName( newName );
        // The request can be null if the name is set before initRequest has run.
        if( request != null )
        {
            request.setName( newName );
        }
    }
}
