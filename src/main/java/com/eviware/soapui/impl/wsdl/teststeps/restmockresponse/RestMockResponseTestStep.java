/*
 * Runs a REST mock service as a test step: it waits for one incoming request within a timeout,
 * answers it with the configured response, then runs assertions on the captured request. The
 * constructor builds the service, one mock action on the configured path and one mock response.
 * prepare registers an internal listener and copies port, method, media type, body, status and
 * headers from the step config onto that response. run starts the runner unless a result has
 * already arrived, then blocks until the listener records a result, the wait is cancelled or the
 * timeout passes. finish cancels any pending wait, stops the runner and detaches the listener.
 */
package com.eviware.soapui.impl.wsdl.teststeps.restmockresponse;

import com.eviware.soapui.config.CompressedStringConfig;
import com.eviware.soapui.config.HeaderConfig;
import com.eviware.soapui.config.RESTMockResponseConfig;
import com.eviware.soapui.config.RESTMockResponseStepConfig;
import com.eviware.soapui.config.RESTMockServiceConfig;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.mock.RestMockAction;
import com.eviware.soapui.impl.rest.mock.RestMockRequest;
import com.eviware.soapui.impl.rest.mock.RestMockResponse;
import com.eviware.soapui.impl.rest.mock.RestMockResult;
import com.eviware.soapui.impl.rest.support.handlers.JsonMediaTypeHandler;
import com.eviware.soapui.impl.rest.support.handlers.JsonXmlSerializer;
import com.eviware.soapui.impl.support.http.MediaType;
import com.eviware.soapui.impl.wsdl.WsdlSubmitContext;
import com.eviware.soapui.impl.wsdl.support.CompressedStringSupport;
import com.eviware.soapui.impl.wsdl.support.assertions.AssertableConfig;
import com.eviware.soapui.impl.wsdl.support.assertions.AssertionsSupport;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.impl.wsdl.teststeps.MockResponseTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlSingleMessageExchangeTestStepResult;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.MockRequest;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.support.DefaultTestStepProperty;
import com.eviware.soapui.model.support.TestStepBeanProperty;
import com.eviware.soapui.model.testsuite.RunListener;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.ready.LicenseCheckUtils;
import com.eviware.soapui.ready.virt.rest.RESTMockServicePro;
import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.eviware.soapui.support.types.StringToStringsMap;
import com.eviware.soapui.support.xml.XmlUtils;

import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RestMockResponseTestStep extends MockResponseTestStep<RestMockResponse> implements MediaType
{
	public static final String ICON_NAME = "/rest_request.svg";

	private static final MessageSupport messages = MessageSupport.getMessages( RestMockResponseTestStep.class );

	private static final Logger log = LoggerFactory.getLogger( RestMockResponseTestStep.class );

	private static final ImageIcon requestIcon = SVGCollectionManager.getOrCreateImage( ICON_NAME, SVGIconState.DEFAULT );

	public static final String PORT_PROPERTY_NAME = "port";
	public static final String PATH_PROPERTY_NAME = "path";
	public static final String TIMEOUT_PROPERTY_NAME = "timeout";
	public static final String REQUEST_PROPERTY_NAME = "request";
	public static final String RESPONSE_PROPERTY_NAME = "response";
	public static final String SEND_RESPONSE_PROPERTY_NAME = "send_response";
	/**
	 * Key under which the step status is published, for example
	 * "com.eviware.soapui.impl.wsdl.teststeps.restmockresponse.RestMockResponseTestStep@status".
	 */
	public static final String STATUS_PROPERTY = RestMockResponseTestStep.class.getName() + "@status";

	private RESTMockResponseStepConfig stepConfig;
	private RESTMockResponseConfig responseConfig;
	/**
	 * Set by the internal listener when a request arrives; propertyChange reruns assertions
	 * against it.
	 */
	private RestMockResult restMockResult;

	private String request;
	private StringToStringsMap requestHeaders = new StringToStringsMap();

	private InternalMockRunListener mockRunListener;

	private RESTMockServicePro restService;
	private RestMockAction restMockAction;
	private RunListener runListener;

	/**
	 * initializeService must run before initializeProperties, because the response property is
	 * only added when mockResponse is non-null.
	 */
	public RestMockResponseTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		super( testCase, config, true, forLoadTest );

		initializeService();
		initAssertions();
		initializeProperties();
	}

	/**
	 * Only one listener is held, so a second call replaces the first.
	 */
	public void addRunListener( RunListener runListener )
	{
		this.runListener = runListener;
	}

	/**
	 * Clears the held listener whatever argument is passed.
	 */
	public void removeRunListener( RunListener runListener )
	{
		this.runListener = null;
	}

	@Override
	protected String getStatusProperty()
	{
		return STATUS_PROPERTY;
	}

	@Override
	protected String getPathForService()
	{
		return getPath();
	}

	@Override
	public void afterLoad()
	{
		super.afterLoad();

		// Restores the start-step link saved by writeStartStepToConfig.
		if( stepConfig.isSetStartStep() )
			initStartStep( stepConfig.getStartStep() );
	}

	/**
	 * Assertions are stored inside the step config, so they are saved and loaded with the step.
	 */
	private void initAssertions()
	{
		assertionsSupport = new AssertionsSupport( this, new AssertableConfig()
		{
			@Override
			public TestAssertionConfig addNewAssertion()
			{
				return stepConfig.addNewAssertion();
			}

			@Override
			public List<TestAssertionConfig> getAssertionList()
			{
				return stepConfig.getAssertionList();
			}

			@Override
			public void removeAssertion( int ix )
			{
				stepConfig.removeAssertion( ix );
			}

			@Override
			public TestAssertionConfig insertAssertion( TestAssertionConfig source, int ix )
			{
				// Creates an empty slot at the index, then copies the source into it, so the
				// caller gets the stored copy rather than the source.
				TestAssertionConfig conf = stepConfig.insertNewAssertion( ix );
				conf.set( source );
				return conf;
			}
		} );
	}

	private void initializeProperties()
	{
		addProperty( new DefaultTestStepProperty( messages.get( "RestMockResponseTestStepPanelBuilder.properties.caption.request" ),
				true, new DefaultTestStepProperty.PropertyHandlerAdapter()
		{
			@Override
			public String getValue( DefaultTestStepProperty property )
			{
				// The request property is read on each access from the response's latest mock
				// result, so it stays null until a request has been received.
				MockResult<MockRequest, GenericMockResponse> mockResult = mockResponse == null ? null
						: ( ( RestMockResponse ) mockResponse ).getMockResult();
				return mockResult == null ? null : mockResult.getMockRequest().getRequestContent();
			}
		}, this ) );

		if( mockResponse != null )
			addProperty( new TestStepBeanProperty( messages.get( "RestMockResponseTestStepPanelBuilder.properties.caption.response" ), false,
					mockResponse, "responseContent", this ) );
	}

	@Override
	public void setConfig( TestStepConfig config )
	{
		super.setConfig( config );

		// changeType reinterprets the generic step XML as the REST mock step type; responseConfig
		// is re-read so that every getter and setter works on the new config.
		stepConfig = ( RESTMockResponseStepConfig )config.getConfig().changeType( RESTMockResponseStepConfig.type );
		responseConfig = stepConfig.getResponse();
	}

	@Override
	public void resetConfigOnMove( TestStepConfig config )
	{
		super.resetConfigOnMove( config );

		// Besides re-reading the config, the mock response and assertions are rebound to it;
		// otherwise they would keep writing into the config objects from before the move.
		stepConfig = ( RESTMockResponseStepConfig )config.getConfig().changeType( RESTMockResponseStepConfig.type );
		responseConfig = stepConfig.getResponse();

		( ( RestMockResponse )mockResponse ).setConfig( responseConfig );
		assertionsSupport.refresh();
	}

	public void prepare( TestCaseRunner testRunner, TestCaseRunContext testRunContext ) throws Exception
	{
		// A new listener is created for each run, so no result or waiting state carries over from
		// an earlier run.
		mockRunListener = new InternalMockRunListener();
		restService.addMockRunListener( mockRunListener );
		// Pushes the current config onto the service and response, so edits made between runs take
		// effect.
		fillServiceParameters();

		prepareAssertions( testRunner, testRunContext );
		if( isStartStepOfTheSameClass() )
			initStartStepMockRunListener( testRunContext );

		if( runListener != null )
			runListener.beforeRun( testRunner, testRunContext );
	}

	@Override
	public TestStepResult run( TestCaseRunner testRunner, TestCaseRunContext testRunContext )
	{
		// Without access, the step returns a dedicated result and never starts the service.
		if( !LicenseCheckUtils.userHasAccessToSoapUING() )
		{
			return createNoLicenseResult();
		}
		else
		{
			WsdlSingleMessageExchangeTestStepResult result = new WsdlSingleMessageExchangeTestStepResult( this );
			result.setStatus( TestStepResult.TestStepStatus.UNKNOWN );
			try
			{
				result.startTimer();

				// A request may already have been recorded before run was called; in that case the
				// step skips starting the runner and waiting.
				if( !mockRunListener.hasResult() )
				{
					// A runner may already exist, for example one started through the start-step
					// mechanism, so a new one is created only when none is held.
					if( mockRunner == null )
						mockRunner = restService.start( ( WsdlTestRunContext )testRunContext );

					if( !mockRunner.isRunning() )
						mockRunner.start();

					long timeout = getTimeout();
					mockRunListener.waitForRequest( timeout );
				}

				result.stopTimer();

				stopMockRunner();

				// No stored result means the wait ended without a request: a cancel gives
				// CANCELED, anything else is reported as a timeout.
				if( mockRunListener.getLastResult() == null )
				{
					if( mockRunListener.isCanceled() )
					{
						result.setStatus( TestStepResult.TestStepStatus.CANCELED );
					}
					else
					{
						result.setStatus( TestStepResult.TestStepStatus.FAILED );
						result.addMessage( String.format( messages.get( "RestMockResponseTestStep.Timeout" ), getTimeout() ) );
					}
				}
				else
				{
					RestMockResult lastResult = ( RestMockResult )mockRunListener.getLastResult();
					assertResult( lastResult, testRunContext );
					setTestStepResult( result );

					// Clearing the stored result lets a later run accept a new request, since
					// onMockResult ignores results while one is stored.
					mockRunListener.setLastResult( null );
				}
			}
			catch( Exception e )
			{
				result.stopTimer();
				result.setStatus( TestStepResult.TestStepStatus.FAILED );
				result.setError( e );
				log.error( e.toString() );
				e.printStackTrace();
			}

			return result;
		}
	}

	@Override
	public boolean cancel()
	{
		// Stopping the runner and cancelling the listener releases a run that is blocked in
		// waitForRequest.
		super.cancel();
		stopMockRunner();

		if( mockRunListener != null )
			mockRunListener.cancel();

		return true;
	}

	@Override
	public void finish( TestCaseRunner testRunner, TestCaseRunContext testRunContext )
	{
		super.finish( testRunner, testRunContext );

		if( mockRunListener != null )
		{
			// A run still blocked on waitForRequest is released before the listener is removed
			// from the service.
			if( mockRunListener.isWaiting() )
				mockRunListener.cancel();

			stopMockRunner();
			// Detaching the listener keeps the service from reporting later requests to this step.
			restService.removeMockRunListener( mockRunListener );
			mockRunListener = null;
		}

		releaseStartStepMockRunListener();
		stopMockRunner();

		if( runListener != null )
			runListener.afterRun( testRunner, testRunContext );
	}

	@Override
	public ImageIcon getIcon()
	{
		// Load-test copies of the step show no icon.
		return isForLoadTest() ? null : requestIcon;
	}

	public String getMediaType()
	{
		return responseConfig.getMediaType();
	}

	public void setMediaType( String mediaType )
	{
		responseConfig.setMediaType( mediaType );
	}

	public RestRequestInterface.HttpMethod getMethod()
	{
		// valueOf throws IllegalArgumentException if the stored text is not an HttpMethod constant
		// name.
		return RestRequestInterface.HttpMethod.valueOf( stepConfig.getMethod() );
	}

	public void setMethod( RestRequestInterface.HttpMethod method )
	{
		stepConfig.setMethod( method.name() );
	}

	public int getPort()
	{
		return stepConfig.getPort();
	}

	public void setPort( int port )
	{
		stepConfig.setPort( port );
	}

	public long getTimeout()
	{
		return stepConfig.getTimeout();
	}

	public void setTimeout( long timeout )
	{
		stepConfig.setTimeout( timeout );
	}

	public String getHost()
	{
		return stepConfig.getHost();
	}

	public String getPath()
	{
		return stepConfig.getPath();
	}

	public String getResponse()
	{
		return CompressedStringSupport.getString( responseConfig.getResponseContent() );
	}

	public void setResponse( String response )
	{
		CompressedStringConfig compressedStringConfig = responseConfig.getResponseContent();
		// The old value is read before overwriting, so the change event carries both values.
		String oldValue = CompressedStringSupport.getString( compressedStringConfig );
		CompressedStringSupport.setString( compressedStringConfig, response );

		notifyPropertyChanged( RESPONSE_PROPERTY_NAME, oldValue, response );
	}

	public StringToStringsMap getResponseHeaders()
	{
		// Builds a new map on each call, so changes to the returned map are not written back;
		// repeated names become several values under one key.
		StringToStringsMap result = new StringToStringsMap();
		List<HeaderConfig> headerList = responseConfig.getHeaderList();
		for( HeaderConfig header : headerList )
			result.add( header.getName(), header.getValue() );

		return result;
	}

	public void setResponseHeaders( StringToStringsMap responseHeaders )
	{
		// Removes every existing header first, so the config ends up holding exactly the given
		// headers.
		responseConfig.setHeaderArray( new HeaderConfig[] {} );

		// One header entry is written per value; for example, "Accept" mapped to two values
		// produces two entries named "Accept".
		for( Map.Entry<String, List<String>> header : responseHeaders.entrySet() )
			for( String value : header.getValue() )
			{
				HeaderConfig headerConfig = responseConfig.addNewHeader();
				headerConfig.setName( header.getKey() );
				headerConfig.setValue( value );
			}
	}

	public RestMockResult getRestMockResult()
	{
		return restMockResult;
	}

	public void setRestMockResult( RestMockResult restMockResult )
	{
		this.restMockResult = restMockResult;
	}

	/**
	 * A missing or non-numeric stored status falls back to 200: "404" yields 404, while "abc" or
	 * null yields 200.
	 */
	public int getResponseHttpStatus()
	{
		String responseStatusString = responseConfig.getHttpResponseStatus();

		int result;

		try
		{
			result = Integer.valueOf( responseStatusString );
		}
		catch( Exception e )
		{
			result = 200;
		}

		return result;
	}

	public void setResponseHttpStatus( int responseHttpStatus )
	{
		responseConfig.setHttpResponseStatus( String.valueOf( responseHttpStatus ) );
	}

	public String getRequest()
	{
		return request;
	}

	public void setRequest( String request )
	{
		String oldValue = this.request;
		this.request = request;

		notifyPropertyChanged( REQUEST_PROPERTY_NAME, oldValue, request );
	}

	public StringToStringsMap getRequestHeaders()
	{
		return requestHeaders;
	}

	public void setRequestHeaders( StringToStringsMap requestHeaders )
	{
		// Stores the headers in a new StringToStringsMap instead of keeping the caller's map
		// object.
		this.requestHeaders = new StringToStringsMap( requestHeaders );
	}

	private boolean initializeService()
	{
		// The service is rooted at "/" and gets a single action at the step path; the action
		// starts as POST, and fillServiceParameters replaces that method with the configured one
		// before each run.
		RESTMockServiceConfig config = RESTMockServiceConfig.Factory.newInstance();
		config.setName( messages.get( "RestMockResponseTestStep.virtServiceName" ) );
		config.setPath( "/" );

		restService = new RESTMockServicePro( getProject(), config );
		// mockResponse is inherited state; run, initializeProperties and fillServiceParameters all
		// depend on it being set here.
		restMockAction = restService.addEmptyMockAction( RestRequestInterface.HttpMethod.POST, getPath() );
		mockResponse = restMockAction.addNewMockResponse( messages.get( "RestMockResponseTestStep.virtServiceResponseName" ) );
		( ( RestMockResponse )mockResponse ).setResponseContent( getResponse() );

		return true;
	}

	/**
	 * Copies the step's config onto the live service objects; always returns true.
	 */
	private boolean fillServiceParameters()
	{
		restService.setPort( getPort() );
		restMockAction.setMethod( getMethod() );
		( ( RestMockResponse )mockResponse ).setMediaType( getMediaType() );
		( ( RestMockResponse )mockResponse ).setResponseContent( getResponse() );
		( ( RestMockResponse )mockResponse ).setResponseHttpStatus( getResponseHttpStatus() );
		( ( RestMockResponse )mockResponse ).setResponseHeaders( getResponseHeaders() );
		return true;
	}

	/**
	 * The listener is notified before the runner stops, and the field is always nulled, so the
	 * next run starts a fresh runner.
	 */
	private void stopMockRunner()
	{
		if( mockRunner != null && mockRunner.isRunning() )
		{
			mockRunListener.onMockRunnerStop( mockRunner );
			mockRunner.stop();
		}

		mockRunner = null;
	}

	/**
	 * Empty content gives null. Content that looks like JSON after trimming is converted to
	 * pretty-printed XML under a root named "Request", without type hints; anything else is
	 * handled by the superclass.
	 */
	public String getAssertableContentAsXml()
	{
		String content = getAssertableContent();
		if( StringUtils.isNullOrEmpty( content ) )
			return null;

		String trimmedContent = content.trim();

		if( JsonUtil.seemsToBeJson( trimmedContent ) )
		{
			JsonXmlSerializer serializer = new JsonXmlSerializer();
			serializer.setTypeHintsEnabled( false );
			serializer.setRootName( "Request" );

			return XmlUtils.prettyPrintXml( serializer.write( JsonMediaTypeHandler.createJsonObject( trimmedContent ) ) );
		}

		return super.getAssertableContentAsXml();
	}

	@Override
	public void release()
	{
		super.release();

		// The mock service built in the constructor is released together with the step.
		if( restService != null )
			restService.release();
	}

	@Override
	protected void writeStartStepToConfig( String startStepName )
	{
		stepConfig.setStartStep( startStepName );
	}

	@Override
	protected void initTestMockResponse( TestCaseRunContext runContext )
	{
	}

	@Override
	protected CommonMockRunListener getMockRunListener()
	{
		return mockRunListener;
	}

	@Override
	protected MockRunner startMockService( WsdlTestRunContext runContext ) throws Exception
	{
		return restService.start( runContext );
	}

	@Override
	protected MockService getMockService()
	{
		return restService;
	}

	/**
	 * Re-evaluates the stored result when an assertion's configuration or disabled flag changes,
	 * so the step status follows edits without a new request.
	 */
	@Override
	public void propertyChange( PropertyChangeEvent evt )
	{
		String eventPropertyName = evt.getPropertyName();
		if( TestAssertion.CONFIGURATION_PROPERTY.equals( eventPropertyName )
				|| TestAssertion.DISABLED_PROPERTY.equals( eventPropertyName ) )
			assertResult( restMockResult, new WsdlSubmitContext( this ) );
	}

	/**
	 * Receives results from the mock service and hands the first matching request to the waiting
	 * run.
	 */
	protected class InternalMockRunListener extends CommonMockRunListener
	{

		protected InternalMockRunListener()
		{
			super( RestMockResponseTestStep.this );
		}

		/**
		 * Synchronized, so concurrent results cannot both be stored; the first REST result wins
		 * and later ones are ignored until run clears it.
		 */
		public synchronized void onMockResult( MockResult result )
		{
			if( result == null || !( result instanceof RestMockResult ) || getLastResult() != null )
				return;

			final RestMockResult restMockResult = ( RestMockResult )result;
			RestMockResponse restMockResponse = ( RestMockResponse )restMockResult.getMockResponse();

			// A result without a response is skipped, and the step keeps waiting.
			if( restMockResponse == null )
				return;

			setWaiting( false );

			// Request data and the property event are set before setLastResult and stopWaiting, so
			// a woken run sees a complete result.
			RestMockRequest restMockRequest = ( RestMockRequest )restMockResult.getMockRequest();
			setRequestHeaders( restMockRequest.getRequestHeaders() );
			setRequest( restMockRequest.getRequestContent() );
			setRestMockResult( restMockResult );
			notifyPropertyChanged( SEND_RESPONSE_PROPERTY_NAME, null, "" );
			setLastResult( restMockResult );

			// The runner stops as soon as one request has been answered, and stopWaiting then
			// releases run.
			stopMockRunner();
			stopWaiting();
		}
	}
}
