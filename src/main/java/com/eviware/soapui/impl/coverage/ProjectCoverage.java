/*
 * Tracks contract coverage for a whole project and serves it as a Swing tree table. It builds one
 * interface coverage per WSDL, REST or REST_EX interface, then feeds those coverages the message
 * exchanges from test step results and virtual-service results. The work is lazy: initialize
 * builds the interface coverages and hooks listeners, initStats sets up every operation coverage,
 * and each accumulate call runs init first, so a stale model is rebuilt before a message is
 * counted. The upToDate and initialized flags coordinate this and are broadcast as property
 * changes. Each accumulation or clear notifies coverage listeners and empties the cache of
 * coverage snapshots, so the tree table recomputes what it shows.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.impl.coverage.tree.AbstractCoverageTreeNode;
import com.eviware.soapui.impl.coverage.tree.AssertionNode;
import com.eviware.soapui.impl.coverage.tree.MessageExchangeMessage;
import com.eviware.soapui.impl.coverage.tree.MessageExchangeNode;
import com.eviware.soapui.impl.coverage.tree.MessageExchangeNodeInterface;
import com.eviware.soapui.impl.coverage.tree.ProjectCoverageTreeTableModel;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.RestServiceEx;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuitePro;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.impl.wsdl.panels.mockoperation.WsdlMockResultMessageExchange;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequest;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.InterfaceListener;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.model.mock.GenericMockDispatcher;
import com.eviware.soapui.model.mock.GenericMockService;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockRequest;
import com.eviware.soapui.model.mock.MockResponse;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.mock.MockServiceListener;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.settings.SettingsListener;
import com.eviware.soapui.model.testsuite.LoadTest;
import com.eviware.soapui.model.testsuite.MessageExchangeTestStepResult;
import com.eviware.soapui.model.testsuite.OperationTestStep;
import com.eviware.soapui.model.testsuite.ResultContainer;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteListener;
import com.eviware.soapui.reporting.reports.coverage.ProjectCoverageRegistry;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.support.MessageSupport;
import com.welvitro.ready.core.RuntimeEnvironment;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

/**
 * Serves as the root node of its own tree table model. It also listens to project, suite,
 * mock-service, settings, interface and property changes; initialize and addMockService register
 * these listeners and release removes them again.
 */
public class ProjectCoverage extends AbstractCompositeCoverage<WsdlProject> implements ProjectListener,
		TestSuiteListener, MockServiceListener, PropertyChangeListener, SettingsListener, InterfaceListener
{
	private final static Logger log = LogManager.getLogger( ProjectCoverage.class );
	private final static MessageSupport messages = MessageSupport.getMessages( ProjectCoverage.class );
	public static final int NAME_COL = 0;
	public static final int COVERAGE_COL = 1;
	/**
	 * Indexed by NAME_COL and COVERAGE_COL, so the order of the two labels must match those
	 * constants.
	 */
	private final static String[] COLUMN_NAMES = {messages.get( "element" ),
			messages.get( "contract.coverage" ) };
	private CoverageConfig config;
	/**
	 * The three flags are volatile because unsynchronized code such as initStats and the getters
	 * reads them while the synchronized accumulate methods run. upToDate means the interface
	 * coverages match the project, initialized means their operation statistics are set up, and
	 * initializing marks a running initStats pass.
	 */
	private volatile boolean initialized = false;
	private volatile boolean initializing = false;
	private volatile boolean upToDate = false;
	/**
	 * Keyed by the model's interface. Entries keep the order in which build or interfaceAdded put
	 * them, and initStats walks them in that order.
	 */
	private LinkedHashMap<Interface, InterfaceCoverage<?>> interfaces = new LinkedHashMap<>();
	/**
	 * When true, test suites appear as root children after the interfaces, and test-step messages
	 * raise tree events.
	 */
	private boolean showTestSuites = false;
	/**
	 * Upper bound on the number of retained mock results; removeOldestMessages trims mockResults
	 * down to this length.
	 */
	private long maxResults;

	/**
	 * Root children of the tree, placed after interfaces and any shown suites, in the order they
	 * were added; release detaches listeners from each of them.
	 */
	private List<WsdlMockService> mockServices = new LinkedList<WsdlMockService>();

	/**
	 * Keeps a mock result together with one message exchange built from it, so the same exchange
	 * object is counted, shown in the tree and later reported as removed.
	 */
	private static class MockResultAndMessage
	{
		MockResult mockResult;
		MessageExchange messageExchange;

		public MockResultAndMessage( MockResult<MockRequest, MockResponse> mockResult )
		{
			this.mockResult = mockResult;
			messageExchange = new WsdlMockResultMessageExchange( mockResult, mockResult.getMockResponse() );
		}
	}

	/**
	 * Ordered oldest first: additions go to the tail and trimming takes from the head.
	 */
	private LinkedList<MockResultAndMessage> mockResults = new LinkedList<>();
	/**
	 * For each test step, the message nodes shown below it in the tree; accumulateTestStep fills
	 * it and clear empties it.
	 */
	private HashMap<OperationTestStep, List<MessageExchangeNodeInterface>> testStepMessages = new HashMap<>();
	/**
	 * Snapshots of computed coverage, keyed by tree node or model item. coverageUpdated empties
	 * the cache, so the tree never shows values computed before new data arrived.
	 */
	private HashMap<Object, BasicCoverage> cache = new HashMap<>();
	private Set<ProjectCoverageListener> listeners = new HashSet<>();
	private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
	/**
	 * Created by the first call to getTreeModel; every tree event in this class is skipped while
	 * it is still null.
	 */
	private InternalTreeTableModel treeModel;

	/**
	 * Only stores the settings; nothing is built until initialize or init runs.
	 */
	public ProjectCoverage( WsdlProject project, CoverageConfig config, boolean showTests ) throws Exception
	{
		super( project, Type.PROJECT );

		this.config = config;
		showTestSuites = showTests;
	}

	/**
	 * Rebuilds the interface coverages from scratch unless they are already up to date. It then
	 * hooks listeners on the project, its interfaces and their operations, its test suites with
	 * their cases and steps, and the settings. If building throws, it returns false before
	 * registering anything and leaves upToDate false, so a later call tries again.
	 */
	@Override
	public boolean initialize()
	{
		if( upToDate )
			return true;

		WsdlProject project = getModelItem();

		// Old children and map entries are dropped first, so a rebuild after the project changed
		// keeps no coverage for removed interfaces.
		removeAll();
		interfaces.clear();

		try
		{
			build();
		}
		catch( Exception e )
		{
			log.error( messages.get( "unable.to.initialize.coverage" ), e );
			return false;
		}

		project.addProjectListener( this );
		for( Interface iface : project.getInterfaceList() )
		{
			addListenerToInterface( iface );
		}

		for( TestSuite testSuite : project.getTestSuiteList() )
		{
			addListenerToTestSuite( testSuite );
		}

		config.getSettings().addSettingsListener( this );
		// Set directly rather than through setUpToDate, so no upToDate property change fires here,
		// although addInterface fired false events during the build.
		upToDate = true;

		ProjectCoverageRegistry.registerProjectCoverage( this );

		return upToDate;
	}

	/**
	 * Left empty; project-level setup runs through initialize and initStats instead.
	 */
	@Override
	void init( CoverageConfig config ) throws Exception
	{
	}

	/**
	 * Chooses the coverage kind from the interface type string, ignoring case. Interfaces of any
	 * other type get no coverage, so getInterfaceCoverage returns null for them and their messages
	 * are not counted.
	 */
	private void build() throws Exception
	{
		for( @SuppressWarnings( "rawtypes" ) Interface iface : getModelItem().getInterfaceList() )
		{
			if( iface.getInterfaceType().equalsIgnoreCase( "wsdl" ) )
			{
				WsdlInterface wsdlInterface = ( WsdlInterface )iface;
				addInterface( wsdlInterface );
			}
			else if( iface.getInterfaceType().equalsIgnoreCase( "rest" )
					|| iface.getInterfaceType().equalsIgnoreCase( "rest_ex" ) )
			{
				addRestService( ( AbstractRestService )iface );
			}
		}
	}

	/**
	 * Rebuilds if needed and then makes sure statistics are initialized; accumulateMessageInternal
	 * calls it before counting each message.
	 */
	public void init() throws Exception
	{
		privateInit();
	}

	private void privateInit() throws Exception
	{
		// A rebuild creates new operation coverages, so initialized is reset to false afterwards;
		// otherwise the initStats call below would return early instead of setting them up.
		if( !upToDate )
		{
			initialize();
			if( treeModel != null )
			{
				// The whole tree structure is reported as changed because the set of interface
				// children may differ after the rebuild.
				treeModel.fireTreeStructureChanged();
			}
			setUpToDate( true );
			setInitialized( false );
		}

		initStats();
	}

	/**
	 * Each add marks the coverage stale and fires an upToDate change; initialize sets the flag
	 * back to true once the whole build finishes.
	 */
	private void addInterface( WsdlInterface iface ) throws Exception
	{
		WsdlInterfaceCoverage coverage = new WsdlInterfaceCoverage( iface, false, config );
		interfaces.put( iface, coverage );

		this.add( coverage );

		setUpToDate( false );
	}

	private void addRestService( AbstractRestService restService ) throws Exception
	{
		// The REST coverage receives this project coverage as well; the WSDL coverage does not.
		RestServiceCoverage coverage = new RestServiceCoverage( this, restService, false, config );
		interfaces.put( restService, coverage );

		this.add( coverage );
		setUpToDate( false );
	}

	/**
	 * WSDL interfaces are walked by operation and REST services by all their resources, including
	 * each resource's methods, so renames anywhere below the interface reach propertyChange.
	 */
	private void addListenerToInterface( Interface<? extends Operation> iface )
	{
		iface.addPropertyChangeListener( this );
		iface.addInterfaceListener( this );

		if( iface instanceof WsdlInterface )
		{
			for( Operation op : iface.getOperationList() )
			{
				addListenerToOperation( op );
			}
		}
		else if( iface instanceof AbstractRestService )
		{
			for( RestResource op : ( ( AbstractRestService )iface ).getAllResources() )
			{
				addListenerToOperation( op );
			}
		}
	}

	/**
	 * A REST resource also has methods, and each gets the same property listener so renaming it
	 * updates the tree.
	 */
	private void addListenerToOperation( Operation op )
	{
		op.addPropertyChangeListener( this );
		if( op instanceof RestResource )
		{
			for( RestMethod method : ( ( RestResource )op ).getRestMethodList() )
			{
				method.addPropertyChangeListener( this );
			}
		}
	}

	/**
	 * Mirrors addListenerToOperation and must walk the same members, so that no listener is left
	 * behind.
	 */
	private void removeListenerToOperation( Operation op )
	{
		op.removePropertyChangeListener( this );
		if( op instanceof RestResource )
		{
			for( RestMethod method : ( ( RestResource )op ).getRestMethodList() )
			{
				method.removePropertyChangeListener( this );
			}
		}
	}

	/**
	 * Mirrors addListenerToInterface over the interface's current operations or resources.
	 */
	private void removeListenerFromInterface( Interface<? extends Operation> iface )
	{
		iface.removePropertyChangeListener( this );
		iface.removeInterfaceListener( this );

		if( iface instanceof WsdlInterface )
		{
			for( Operation op : iface.getOperationList() )
			{
				removeListenerToOperation( op );
			}
		}
		else if( iface instanceof AbstractRestService )
		{
			for( RestResource op : ( ( AbstractRestService )iface ).getAllResources() )
			{
				removeListenerToOperation( op );
			}
		}
	}

	/**
	 * Suite, case and step listeners feed propertyChange, which repaints the matching tree node on
	 * a name or label change. The suite listener also delivers the test case and test step
	 * structure callbacks.
	 */
	private void addListenerToTestSuite( TestSuite testSuite )
	{
		testSuite.addTestSuiteListener( this );
		testSuite.addPropertyChangeListener( this );

		for( TestCase testCase : testSuite.getTestCaseList() )
		{
			testCase.addPropertyChangeListener( this );

			for( TestStep testStep : testCase.getTestStepList() )
			{
				testStep.addPropertyChangeListener( this );
			}
		}
	}

	private void removeListenerFromTestSuite( TestSuite testSuite )
	{
		testSuite.removeTestSuiteListener( this );
		testSuite.removePropertyChangeListener( this );

		for( TestCase testCase : testSuite.getTestCaseList() )
		{
			testCase.removePropertyChangeListener( this );

			for( TestStep testStep : testCase.getTestStepList() )
			{
				testStep.removePropertyChangeListener( this );
			}
		}
	}

	/**
	 * Detaches every listener that initialize and addMockService attached, marks statistics as not
	 * initialized, unregisters from the coverage registry and releases the tree nodes. Listeners
	 * come off the project's current interfaces and suites; interfaceRemoved and testSuiteRemoved
	 * detach them from items removed earlier.
	 */
	public void release()
	{
		config.getSettings().removeSettingsListener( this );
		getModelItem().removeProjectListener( this );

		for( Interface iface : getModelItem().getInterfaceList() )
		{
			removeListenerFromInterface( iface );
		}

		for( TestSuite testSuite : getModelItem().getTestSuiteList() )
		{
			removeListenerFromTestSuite( testSuite );
		}

		for( WsdlMockService mockService : mockServices )
		{
			removeListenerFromMockService( mockService );
		}
		setInitialized( false );

		ProjectCoverageRegistry.removeProjectCoverage( this );

		if( treeModel != null )
			treeModel.release();
	}

	/**
	 * A property change reaches listeners only when the value actually changes, because
	 * PropertyChangeSupport ignores events whose old and new values are equal.
	 */
	private void setInitialized( boolean b )
	{
		boolean oldValue = initialized;
		initialized = b;
		firePropertyChanged( "initialized", oldValue, initialized );
	}

	void setUpToDate( boolean b )
	{
		boolean oldValue = upToDate;
		upToDate = b;
		firePropertyChanged( "upToDate", oldValue, upToDate );
	}

	/**
	 * Takes effect at once: lowering the limit trims the stored mock results right away and fires
	 * removal events for them.
	 */
	public void setMaxResults( long maxResults )
	{
		this.maxResults = maxResults;
		removeOldestMessages();
	}

	/**
	 * Adds the service as a root child of the tree and listens to its operations for renames and
	 * for operations being added or removed.
	 */
	public void addMockService( WsdlMockService mockService )
	{
		mockServices.add( mockService );
		addListenerToMockService( mockService );
	}

	@SuppressWarnings( "rawtypes" )
	private void addListenerToMockService( MockService<? extends MockOperation, ? extends GenericMockDispatcher> mockService )
	{
		mockService.addMockServiceListener( this );

		for( MockOperation op : mockService.getMockOperationList() )
		{
			op.addPropertyChangeListener( this );
		}
	}

	@SuppressWarnings( "rawtypes" )
	private void removeListenerFromMockService( MockService<? extends MockOperation, ? extends GenericMockDispatcher> mockService )
	{
		mockService.removeMockServiceListener( this );
		for( MockOperation op : mockService.getMockOperationList() )
		{
			op.removePropertyChangeListener( this );
		}
	}

	public CoverageConfig getConfiguration()
	{
		return config;
	}

	/**
	 * Re-entry guard: the initializing flag keeps a listener triggered by coverageUpdated inside
	 * the loop from starting a second pass. If op.init throws, initializing is cleared again so a
	 * later call can try once more.
	 */
	public void initStats() throws Exception
	{
		// Returns at once when statistics are already set up or a pass is running, so repeated
		// accumulate calls cost only this check.
		if( initialized || initializing )
			return;

		initializing = true;
		try
		{
			for( @SuppressWarnings( "rawtypes" ) InterfaceCoverage interfaceCoverage : interfaces.values() )
			{
				@SuppressWarnings( "unchecked" )
				Collection<? extends OperationCoverage> operations = interfaceCoverage.getOperations();

				for( OperationCoverage op : operations )
				{
					// Each operation coverage is set up with the current settings. Listeners hear
					// of progress after every operation, not only at the end.
					op.init( config );

					coverageUpdated();
				}
			}

			// Reached only when every operation was set up without throwing. An exception skips
			// this line and the final notification, but initializing is still cleared.
			setInitialized( true );
		}
		finally
		{
			initializing = false;
		}
		coverageUpdated();
	}

	/**
	 * Drops the collected messages and each interface's coverage data. The interface coverage
	 * objects and both flags stay as they are.
	 */
	public void clear()
	{
		testStepMessages.clear();
		mockResults.clear();

		for( @SuppressWarnings( "rawtypes" ) InterfaceCoverage<?> interfaceCoverage : interfaces.values() )
		{
			interfaceCoverage.clear();
		}

		// Notifies before the tree event, so the snapshot cache is already empty when the tree
		// redraws.
		coverageUpdated();

		if( treeModel != null )
			treeModel.fireMessagesCleared();
	}

	@Override
	public String getText()
	{
		return getModelItem().getName();
	}

	@Override
	public ImageIcon getIcon()
	{
		return getModelItem().getIcon();
	}

	public boolean isInitialized()
	{
		return initialized;
	}

	public boolean isUpToDate()
	{
		return upToDate;
	}

	/**
	 * Returns a new list, so callers can change it without touching the map.
	 */
	@SuppressWarnings( "unchecked" )
	public Collection<InterfaceCoverage<?>> getInterfaces()
	{
		List<InterfaceCoverage<?>> list = new LinkedList<>();
		for( AbstractCompositeCoverage c : interfaces.values() )
		{
			if( c instanceof InterfaceCoverage<?> )
			{
				InterfaceCoverage<?> ifaceCoverage = ( InterfaceCoverage<?> )c;
				list.add( ifaceCoverage );
			}
		}
		return list;
	}

	public InterfaceCoverage<?> getInterfaceCoverage( Interface iface )
	{
		return interfaces.get( iface );
	}

	/**
	 * Returns the live values view of the map, which holds WSDL coverages as well as REST ones.
	 */
	public Collection<InterfaceCoverage<?>> getRestServices()
	{
		return interfaces.values();
	}

	/**
	 * The cast expects a service registered through addRestService; an unknown service gives null.
	 */
	public RestServiceCoverage getRestServiceCoverage( AbstractRestService service )
	{
		return ( RestServiceCoverage )interfaces.get( service );
	}

	/**
	 * Returns null for a null operation and for one whose interface has no coverage, such as an
	 * interface type that build skips.
	 */
	public OperationCoverage getOperationCoverage( Operation op )
	{
		if( op == null )
			return null;

		Interface iface = op.getInterface();
		InterfaceCoverage<?> interfaceCoverage = getInterfaceCoverage( iface );
		if( interfaceCoverage == null )
			return null;

		return interfaceCoverage.getOperationCoverage( op );
	}

	/**
	 * Wraps the computed coverage in a BasicCoverage snapshot and stores it. A null coverage is
	 * neither wrapped nor cached, so it is computed again on the next request.
	 */
	private Coverage cache( Object key, Coverage c )
	{
		if( c == null )
			return null;

		BasicCoverage simpleCoverage = new BasicCoverage( c );
		cache.put( key, simpleCoverage );
		return simpleCoverage;
	}

	/**
	 * Adds up, over every operation of every interface, the part of its coverage produced by the
	 * given test container. A test case or suite is therefore scored against the whole project
	 * contract.
	 */
	private Coverage getCoverage( ResultContainer testContainer, Type type )
	{
		@SuppressWarnings( "unchecked" )
		CompositeCoverage<?> compositeCoverage = new CompositeCoverage<>( getModelItem(), type );
		for( InterfaceCoverage<?> ic : getInterfaces() )
		{
			@SuppressWarnings( "unchecked" )
			Collection<OperationCoverage> x = ( Collection<OperationCoverage> )ic.getOperations();
			for( OperationCoverage oc : x )
			{
				Coverage part = oc.getCoverage( testContainer, type );
				compositeCoverage.add( part );
			}
		}
		return compositeCoverage;
	}

	/**
	 * Returns null when the step's operation has no coverage.
	 */
	public Coverage getTestStepCoverage( OperationTestStep testStep )
	{
		OperationCoverage opCoverage = getOperationCoverage( testStep.getOperation() );
		return opCoverage == null ? null : opCoverage.getCoverage( testStep, Type.WSDLREQUEST );
	}

	/**
	 * Adds the full coverage of each operation that a mock operation is bound to. Mock operations
	 * without an operation, or whose operation has no coverage, add nothing.
	 */
	private Coverage getMockServiceCoverage( WsdlMockService mockService )
	{
		@SuppressWarnings( "unchecked" )
		CompositeCoverage<?> compositeCoverage = new CompositeCoverage<>( mockService, Type.MOCKSERVICE );
		for( MockOperation mockOperation : mockService.getMockOperationList() )
		{
			Operation operation = mockOperation.getOperation();

			if( operation != null )
			{
				Coverage c = getOperationCoverage( operation );
				if( c != null )
					compositeCoverage.add( c );
			}
		}
		return compositeCoverage;
	}

	/**
	 * Only WSDL interfaces contribute; REST services add nothing to request coverage here.
	 */
	public Coverage getRequestCoverage( ResultContainer testContainer )
	{
		@SuppressWarnings( "unchecked" )
		CompositeCoverage<?> compositeCoverage = new CompositeCoverage<>( getModelItem(), Type.PROJECT );
		for( InterfaceCoverage<?> ic : getInterfaces() )
		{
			if( ic instanceof WsdlInterfaceCoverage )
			{
				for( WsdlOperationCoverage oc : ( ( WsdlInterfaceCoverage )ic ).getOperations() )
				{
					Coverage part = oc.getRequestCoverage().getCoverage( testContainer );
					compositeCoverage.add( part );
				}
			}
		}
		return compositeCoverage;
	}

	/**
	 * Walks the same way as getRequestCoverage but over response coverage, skipping operations
	 * that have no response coverage.
	 */
	public Coverage getResponseCoverage( ResultContainer testContainer )
	{
		@SuppressWarnings( "unchecked" )
		CompositeCoverage<?> sum = new CompositeCoverage<>( getModelItem(), Type.PROJECT );
		for( InterfaceCoverage<?> ic : getInterfaces() )
		{
			if( ic instanceof WsdlInterfaceCoverage )
			{
				for( WsdlOperationCoverage oc : ( ( WsdlInterfaceCoverage )ic ).getOperations() )
				{
					ResponseCoverage responseCoverage = oc.getResponseCoverage();
					if( responseCoverage != null )
					{
						sum.add( responseCoverage.getCoverage( testContainer ) );
					}
				}
			}
		}
		return sum;
	}

	/**
	 * Counts each message exchange of the result, then files a tree node for it under its test
	 * step. When the exchange belongs to a test request, that request's step is used instead of
	 * the result's step. Results that are not message exchange results are ignored and fire no
	 * update.
	 */
	synchronized public void accumulateTestStep( TestStepResult result ) throws Exception
	{
		if( result instanceof MessageExchangeTestStepResult )
		{
			MessageExchangeTestStepResult meResult = ( MessageExchangeTestStepResult )result;
			for( MessageExchange messageExchange : meResult.getMessageExchanges() )
			{
				accumulateMessageInternal( messageExchange );
				TestStep testStep = result.getTestStep();

				// if message exchange is test request take tests step from it
				ModelItem modelItem = messageExchange.getModelItem();
				if( modelItem instanceof WsdlTestRequest )
				{
					testStep = ( ( WsdlTestRequest )modelItem ).getTestStep();
				}

				if( testStep instanceof OperationTestStep )
				{
					// Looks the step up again through its suite by test case name and step name,
					// so the map key is the step instance the suite currently holds under that
					// name.
					OperationTestStep opTestStep = ( OperationTestStep )testStep.getTestCase().getTestSuite()
							.getTestCaseByName( testStep.getTestCase().getName() )
							.getTestStepByName( testStep.getName() );

					List<MessageExchangeNodeInterface> messageList = testStepMessages.get( opTestStep );
					if( messageList == null )
					{
						messageList = new LinkedList<>();
						testStepMessages.put( opTestStep, messageList );
					}

					// From the command line, nodes stop being added once a step holds more than
					// 500. With 500 stored one more is added, giving 501, and after that the
					// condition fails. In the UI the list keeps growing. Coverage is accumulated
					// above in both cases.
					if( messageList.size() <= 500 || !RuntimeEnvironment.isCommandLine() )
					{
						Operation operation = messageExchange.getOperation();
						if( operation != null )
						{
							OperationCoverage operationCoverage = getOperationCoverage( operation );

							if( operationCoverage instanceof WsdlOperationCoverage )
							{
								messageList.add( new MessageExchangeNode(
										messageExchange,
										( WsdlOperationCoverage )operationCoverage, opTestStep ) );
							}
							else if( operationCoverage instanceof RestResourceCoverage )
							{
								messageList.add( new RestMessageExchangeNode(
										messageExchange,
										( RestResourceCoverage )operationCoverage, opTestStep ) );
							}
						}

						// Size minus one is the tail position, where the node was just appended.
						if( treeModel != null && showTestSuites )
							treeModel.fireTestMessageAdded( opTestStep, messageExchange, messageList.size() - 1 );
					}
				}
			}

			// Listeners are notified once per result, after all its exchanges, not once per
			// exchange.
			coverageUpdated();
		}
	}

	/**
	 * Counts the mock result's exchange toward coverage first. A result without a mock operation
	 * is therefore still counted, though it is logged and not stored for the tree.
	 */
	synchronized public void accumulateMockResult( MockService mockService, MockResult mockResult ) throws Exception
	{
		MockResultAndMessage resultAndMessage = new MockResultAndMessage( ( MockResult<MockRequest, MockResponse> )mockResult );

		accumulateMessageExchange( resultAndMessage.messageExchange );

		MockOperation mockOperation = mockResult.getMockOperation();
		if( mockOperation == null )
		{
			log.error( messages.get( "virtoperation.not.found" ) );
			return;
		}

		// Stored before the tree event, so getMockMessages already includes it and size minus one
		// is its index among this operation's messages.
		mockResults.add( resultAndMessage );

		if( treeModel != null )
		{
			List<MessageExchangeNodeInterface> list = getMockMessages( mockOperation );
			treeModel.fireMockMessageAdded( ( GenericMockService )mockService, mockOperation, resultAndMessage.messageExchange, list.size() - 1 );
		}

		// Trimming runs after the add event, so a limit of N keeps the newest N results.
		removeOldestMessages();
	}

	/**
	 * Drops results from the head until at most maxResults remain. Each removal is reported at
	 * child index 0: getMockMessages lists an operation's messages in mockResults order, so the
	 * oldest result overall is also the first under its own operation. Example: with a limit of 3
	 * and A1, B1, A2 stored, adding A3 makes four results, and A1 is removed at index 0 under
	 * operation A.
	 */
	private void removeOldestMessages()
	{
		while( mockResults.size() > maxResults )
		{
			MockResultAndMessage oldest = mockResults.removeFirst();

			if( oldest == null )
				return;

			MockOperation mockOperation = oldest.mockResult.getMockOperation();
			GenericMockService mockService = mockOperation.getMockService();
			if( treeModel != null )
			{
				treeModel.fireMockMessageRemoved( mockService, mockOperation, oldest.messageExchange, 0 );
			}
		}
	}

	/**
	 * Entry point for a single exchange; unlike accumulateMessageInternal it notifies listeners
	 * straight away.
	 */
	synchronized public void accumulateMessageExchange( MessageExchange messageExchange ) throws Exception
	{
		accumulateMessageInternal( messageExchange );
		coverageUpdated();
	}

	/**
	 * Ignores the message while initStats is running, so an accumulation started from a coverage
	 * listener during that pass neither re-enters init nor counts against half-initialized
	 * operations. Otherwise init rebuilds stale coverage first and the exchange goes to its
	 * operation's coverage. Exchanges with no operation, or whose operation has no coverage, are
	 * dropped.
	 */
	private void accumulateMessageInternal( MessageExchange messageExchange ) throws Exception
	{
		if( initializing )
			return;

		init();

		Operation operation = messageExchange.getOperation();
		if( operation == null )
			return;

		OperationCoverage opCoverage = getOperationCoverage( operation );
		if( opCoverage != null )
		{
			opCoverage.accumulateMessage( messageExchange, config );
		}
	}

	/**
	 * Returns the live list for the step, or an immutable empty list when nothing was recorded.
	 */
	public List<MessageExchangeNodeInterface> getMessageExchangeNodes( OperationTestStep testStep )
	{
		List<MessageExchangeNodeInterface> messageList = testStepMessages.get( testStep );
		if( messageList == null )
			return Collections.emptyList();
		else
			return messageList;
	}

	/**
	 * Matches by object identity, so only the exact exchange instance stored in a node is found.
	 */
	private MessageExchangeNodeInterface findMessageExchangeNode( OperationTestStep testStep,
			MessageExchange messageExchange )
	{
		for( MessageExchangeNodeInterface n : getMessageExchangeNodes( testStep ) )
		{
			if( n.getMessageExchange() == messageExchange )
				return n;
		}

		return null;
	}

	@Override
	public String toString()
	{
		return MessageFormat.format( messages.get( "projectcoverage.0" ), super.toString() );
	}

	public void addProjectCoverageListener( ProjectCoverageListener listener )
	{
		listeners.add( listener );
	}

	public void removeProjectCoverageListener( ProjectCoverageListener listener )
	{
		listeners.remove( listener );
	}

	/**
	 * Clears the snapshot cache before notifying, then iterates over an array copy, so a listener
	 * may add or remove listeners during its callback.
	 */
	private void coverageUpdated()
	{
		cache.clear();
		ProjectCoverageListener[] listenerArray = listeners.toArray( new ProjectCoverageListener[listeners.size()] );
		for( ProjectCoverageListener listener : listenerArray )
		{
			listener.coverageUpdated( this );
		}
	}

	public void addPropertyChangeListener( PropertyChangeListener listener )
	{
		propertyChangeSupport.addPropertyChangeListener( listener );
	}

	public void removePropertyChangeListener( PropertyChangeListener listener )
	{
		propertyChangeSupport.removePropertyChangeListener( listener );
	}

	protected void firePropertyChanged( String propertyName, Object oldValue, Object newValue )
	{
		propertyChangeSupport.firePropertyChange( propertyName, oldValue, newValue );
	}

	/**
	 * Created on the first call and kept; later calls return the same model.
	 */
	public ProjectCoverageTreeTableModel getTreeModel()
	{
		if( treeModel == null )
			treeModel = new InternalTreeTableModel();

		return treeModel;
	}

	/**
	 * Must agree with getChildAt, which lays out children in the same order: WSDL interfaces, REST
	 * services, REST_EX services, test suites when shown, then mock services.
	 */
	@Override
	public int getChildCount()
	{
		int count = getModelItem().getInterfaceCount( "wsdl" );

		count += getModelItem().getInterfaceCount( "rest" );
		count += getModelItem().getInterfaceCount( "rest_ex" );

		if( showTestSuites )
			count += getModelItem().getTestSuiteCount();

		count += mockServices.size();

		return count;
	}

	/**
	 * Walks the child groups and subtracts each group's size from the index until it falls inside
	 * one. Example: with 2 WSDL interfaces, 1 REST, 0 REST_EX and 3 shown suites, index 4 becomes
	 * 2 after WSDL, 1 after REST, stays 1 after REST_EX and selects the suite at position 1. Any
	 * remainder after the suites indexes mockServices.
	 */
	@Override
	public Object getChildAt( int index )
	{
		WsdlProject project = getModelItem();
		Object child;

		int interfaceCount = project.getInterfaceCount( "wsdl" );
		if( index < interfaceCount )
		{
			Interface iface = project.getInterfaces( "wsdl" ).get( index );
			@SuppressWarnings( "unchecked" )
			WsdlInterfaceCoverage interfaceCoverage = ( WsdlInterfaceCoverage )getInterfaceCoverage( iface );
			child = interfaceCoverage;

			return child;
		}

		index -= interfaceCount;

		int restServiceCount = project.getInterfaceCount( "rest" );
		if( index < restServiceCount )
		{
			RestService restService = ( RestService )project.getInterfaces( "rest" ).get( index );
			@SuppressWarnings( "unchecked" )
			RestServiceCoverage interfaceCoverage = getRestServiceCoverage( restService );
			child = interfaceCoverage;

			return child;
		}

		index -= restServiceCount;

		int restServiceExCount = project.getInterfaceCount( "rest_ex" );
		if( index < restServiceExCount )
		{
			RestServiceEx restService = ( RestServiceEx )project.getInterfaces( "rest_ex" ).get( index );
			@SuppressWarnings( "unchecked" )
			RestServiceCoverage interfaceCoverage = getRestServiceCoverage( restService );
			child = interfaceCoverage;

			return child;
		}

		index -= restServiceExCount;

		if( showTestSuites )
		{
			if( index < project.getTestSuiteCount() )
			{
				TestSuite testSuite = project.getTestSuiteAt( index );
				child = testSuite;

				return child;
			}

			index -= project.getTestSuiteCount();
		}

		MockService mockService = mockServices.get( index );
		child = mockService;

		return child;
	}

	/**
	 * Builds new nodes on every call from this operation's stored mock results, in storage order,
	 * with no test step attached. Only WSDL operations produce nodes, so REST mock operations show
	 * no messages here.
	 */
	private synchronized List<MessageExchangeNodeInterface> getMockMessages( MockOperation operation )
	{
		List<MessageExchangeNodeInterface> list = new LinkedList<>();
		for( MockResultAndMessage result : mockResults )
		{
			if( result.mockResult.getMockOperation() == operation )
			{
				OperationCoverage operationCoverage = getOperationCoverage( operation.getOperation() );
				if( operationCoverage instanceof WsdlOperationCoverage )
				{
					MessageExchangeNodeInterface node = new MessageExchangeNode( result.messageExchange,
							( WsdlOperationCoverage )operationCoverage, null );
					list.add( node );
				}
			}
		}

		return list;
	}

	/**
	 * Creates coverage for the new interface, hooks its listeners and refreshes the tree;
	 * interfaces of other kinds are ignored. A failure while building the coverage is logged, and
	 * the interface then has no listeners attached.
	 */
	@SuppressWarnings( "rawtypes" )
	public void interfaceAdded( Interface iface )
	{
		try
		{
			if( iface instanceof WsdlInterface )
			{
				addInterface( ( WsdlInterface )iface );
				addListenerToInterface( iface );

				if( treeModel != null )
					treeModel.fireTreeStructureChanged();
			}
			else if( iface instanceof AbstractRestService )
			{
				addRestService( ( AbstractRestService )iface );
				addListenerToInterface( iface );

				if( treeModel != null )
					treeModel.fireTreeStructureChanged();
			}
		}
		catch( Exception e )
		{
			log.warn( messages.get( "could.not.add.interface" ), e );
		}
	}

	public void afterLoad( Project project )
	{
	}

	public void beforeSave( Project project )
	{
	}

	/**
	 * Applies the setting to the config first; when the value is null or the config does not
	 * accept it, nothing else happens. Changing the excluded elements or multi-value options after
	 * statistics exist forces a full rebuild and a new statistics pass; other accepted settings
	 * cause no rebuild.
	 */
	public void settingChanged( String name, String oldValue, String newValue )
	{
		if( newValue == null || !config.set( name, newValue ) )
			return;

		if( ( "Excluded elements".equals( name ) || "Multi values".equals( name ) ) && isInitialized() )
		{
			try
			{
				// Cleared directly, without an upToDate event, so that privateInit rebuilds. With
				// the flag still true it would only call initStats, which returns at once because
				// statistics are already initialized.
				upToDate = false;
				privateInit();
			}
			catch( Exception e )
			{
				log.warn( e );
			}
		}

	}

	/**
	 * Presents the coverage as a two-column tree table rooted at this project coverage. Coverage
	 * nodes report their own children, while test suites, cases, steps, mock services and mock
	 * operations are expanded here. Children and coverage values are computed on demand from the
	 * outer object's maps, and the fire methods translate model items into coverage nodes before
	 * raising events.
	 */
	private class InternalTreeTableModel extends AbstractTreeTableModel implements ProjectCoverageTreeTableModel
	{
		public InternalTreeTableModel()
		{
			super( ProjectCoverage.this );
		}

		private ProjectCoverage getProjectCoverage()
		{
			return ProjectCoverage.this;
		}

		public int getColumnCount()
		{
			return COLUMN_NAMES.length;
		}

		public String getColumnName( int col )
		{
			return COLUMN_NAMES[col];
		}

		/**
		 * Builds the path root, suite, case, step, message node, message, assertion. Returns null
		 * when the assertion does not belong to an operation test step, or when its exchange is
		 * not among the nodes stored for that step.
		 */
		public TreePath getPathOfAssertion( AssertionNode node )
		{
			TestAssertion assertion = node.getTestAssertion();
			ModelItem modelItem = assertion.getAssertable().getModelItem();
			if( modelItem instanceof OperationTestStep )
			{
				OperationTestStep testStep = ( OperationTestStep )modelItem;
				TestCase testCase = testStep.getTestCase();
				TestSuite testSuite = testCase.getTestSuite();

				MessageExchangeMessage message = node.getMessageExchangeMessage();
				MessageExchangeNodeInterface messages = findMessageExchangeNode( testStep, message.getMessageExchange() );
				if( messages == null )
					return null;

				Object[] path = new Object[] {getRoot(), testSuite, testCase, testStep, messages, message, node};

				return new TreePath( path );
			}

			return null;
		}

		/**
		 * Releases each direct child of the root that is a coverage tree node; test suites and
		 * mock services are skipped.
		 */
		public void release()
		{
			for( int c = 0; c < getChildCount( ProjectCoverage.this ); c++ )
			{
				Object child = getChild( ProjectCoverage.this, c );
				if( child instanceof CoverageTreeNode )
					( ( CoverageTreeNode )child ).release();
			}
		}

		/**
		 * Counts must match getChildCoverage. A test case counts only its operation test steps,
		 * and steps and mock operations count their stored messages.
		 */
		public int getChildCount( Object obj )
		{
			if( obj instanceof CoverageTreeNode )
			{
				return ( ( CoverageTreeNode )obj ).getChildCount();
			}
			else if( obj instanceof TestSuite )
			{
				TestSuite testSuite = ( TestSuite )obj;
				return testSuite.getTestCaseCount();
			}
			else if( obj instanceof TestCase )
			{
				TestCase testCase = ( TestCase )obj;
				return getOperationTestSteps( testCase ).size();
			}
			else if( obj instanceof OperationTestStep )
			{
				return getMessageExchangeNodes( ( OperationTestStep )obj ).size();
			}
			else if( obj instanceof MockService )
			{
				MockService mockService = ( MockService )obj;
				return mockService.getMockOperationCount();
			}
			else if( obj instanceof MockOperation )
			{
				MockOperation mockOperation = ( MockOperation )obj;
				List<MessageExchangeNodeInterface> list = getMockMessages( mockOperation );
				return list != null ? list.size() : 0;
			}
			else
			{
				return 0;
			}
		}

		/**
		 * Only children of WSDL mock services and WsdlTestSuitePro suites are found, through their
		 * children lists. Every other parent, and any null argument, gives -1.
		 */
		public int getIndexOfChild( Object parent, Object child )
		{
			if( parent == null || child == null )
				return -1;
			else if( parent instanceof WsdlMockService )
				return ( ( WsdlMockService )parent ).getChildren().indexOf( child );
			else if( parent instanceof WsdlTestSuitePro )
				return ( ( WsdlTestSuitePro )parent ).getChildren().indexOf( child );
			else
				return -1;
		}

		/**
		 * Never returns null. When no child is found, it returns a BasicCoverage for the parent
		 * model item, or for the project when the parent is not a model item.
		 */
		public Object getChild( Object obj, int index )
		{
			Object child = getChildCoverage( obj, index );

			if( child == null )
			{
				child = new BasicCoverage( obj instanceof ModelItem ? ( ModelItem )obj : getModelItem() );
			}

			return child;

		}

		/**
		 * Valid indexes follow getChildCount for the same parent; an index beyond them throws from
		 * the underlying list or node.
		 */
		private Object getChildCoverage( Object obj, int index )
		{
			if( obj instanceof CoverageTreeNode )
			{
				CoverageTreeNode node = ( CoverageTreeNode )obj;
				return node.getChildAt( index );
			}
			else if( obj instanceof TestSuite )
			{
				TestSuite testSuite = ( TestSuite )obj;
				return testSuite.getTestCaseAt( index );
			}
			else if( obj instanceof TestCase )
			{
				TestCase testCase = ( TestCase )obj;
				return getOperationTestSteps( testCase ).get( index );
			}
			else if( obj instanceof OperationTestStep )
			{
				return getMessageExchangeNodes( ( OperationTestStep )obj ).get( index );
			}
			else if( obj instanceof MockService )
			{
				MockService mockService = ( MockService )obj;
				return mockService.getMockOperationAt( index );
			}
			else if( obj instanceof MockOperation )
			{
				MockOperation mockOperation = ( MockOperation )obj;
				List<MessageExchangeNodeInterface> list = getMockMessages( mockOperation );
				return list.get( index );
			}
			else
			{
				return null;
			}
		}

		private List<OperationTestStep> getOperationTestSteps( TestCase testCase )
		{
			List<OperationTestStep> list = new LinkedList<>();
			for( TestStep testStep : testCase.getTestStepList() )
			{
				if( testStep instanceof OperationTestStep )
				{
					list.add( ( OperationTestStep )testStep );
				}
			}
			return list;
		}

		/**
		 * Cells are read-only.
		 */
		public void setValueAt( Object value, Object node, int column )
		{
			// nothing here
		}

		/**
		 * The name column returns the node itself for the renderer to display; an unknown column
		 * returns an error text instead of throwing.
		 */
		public Object getValueAt( Object obj, int col )
		{
			switch( col )
			{
			case NAME_COL:
				return obj;
			case COVERAGE_COL:
				return getCoverageFor( obj );
			default:
				return MessageFormat.format( messages.get( "illegal.column.0" ), col );
			}
		}

		/**
		 * Finds the coverage shown for a node. Computed values are stored through cache as
		 * BasicCoverage snapshots, keyed by the node, suite, case, step, mock service, operation
		 * or exchange. Repeated repaints reuse them until coverageUpdated clears the cache.
		 */
		private Coverage getCoverageFor( Object obj )
		{
			if( obj instanceof Coverage )
				return ( Coverage )obj;
			else if( obj instanceof MessageCoverage )
				return ( MessageCoverage )obj;
			else if( obj instanceof AbstractCoverageTreeNode )
			{
				AbstractCoverageTreeNode node = ( AbstractCoverageTreeNode )obj;
				BasicCoverage c = cache.get( node );
				return c != null ? c : cache( node, node.getCoverage() );
			}
			else if( obj instanceof RestMessageExchangeNode.ParameterNode )
			{
				RestMessageExchangeNode.ParameterNode node = ( RestMessageExchangeNode.ParameterNode )obj;
				BasicCoverage c = cache.get( node );
				return c != null ? c : cache( node, node.getCoverage() );
			}
			else if( obj instanceof TestSuite )
			{
				TestSuite testSuite = ( TestSuite )obj;
				BasicCoverage c = cache.get( testSuite );
				return c != null ? c
						: cache( testSuite, getCoverage( testSuite, Type.TESTSUITE ) );
			}
			else if( obj instanceof TestCase )
			{
				TestCase testCase = ( TestCase )obj;
				BasicCoverage c = cache.get( testCase );
				return c != null ? c : cache( testCase,
						getCoverage( testCase, Type.TESTCASE ) );
			}
			else if( obj instanceof OperationTestStep )
			{
				OperationTestStep testStep = ( OperationTestStep )obj;
				Operation operation = testStep.getOperation();
				if( operation != null )
				{
					BasicCoverage c = cache.get( testStep );
					return c != null ? c : cache( testStep, getTestStepCoverage( testStep ) );
				}
				else
					log.error( messages.get( "projectcoveragetretablemodel.no.operation.for.teststep" ) );
			}
			else if( obj instanceof WsdlMockService )
			{
				WsdlMockService mockService = ( WsdlMockService )obj;
				BasicCoverage c = cache.get( mockService );
				return c != null ? c
						: cache( mockService, getMockServiceCoverage( mockService ) );
			}
			else if( obj instanceof MockOperation )
			{
				MockOperation mockOperation = ( MockOperation )obj;
				Operation operation = mockOperation.getOperation();
				// Keyed by the underlying operation, so several mock operations bound to one
				// operation share a single cached entry holding that operation's full coverage.
				BasicCoverage c = cache.get( operation );
				return c != null ? c : cache( operation,
						getOperationCoverage( operation ) );
			}
			else if( obj instanceof MessageExchangeNodeInterface )
			{
				MessageExchangeNodeInterface node = ( MessageExchangeNodeInterface )obj;
				MessageExchange messageExchange = node.getMessageExchange();
				Operation operation = messageExchange.getOperation();
				if( operation != null )
				{
					// getOperationCoverage may return null here when the operation's interface has
					// no coverage. No coverage is shown then.
					OperationCoverage opCoverage = getProjectCoverage().getOperationCoverage( operation );
					if( opCoverage == null )
						return null;
					// The request type follows the operation kind: WSDL operations are scored as
					// WSDL requests and all others as REST requests.
					BasicCoverage c = cache.get( messageExchange );
					return c != null ? c : cache( messageExchange,
							opCoverage.getCoverage( messageExchange,
									operation instanceof WsdlOperation ? Type.WSDLREQUEST : Type.RESTREQUEST ) );
				}
				else
				{
					log.error( MessageFormat.format( messages
							.get( "projectcoveragetretablemodel.no.operation.for.messageexchange.0" ), node ) );
				}
			}
			else if( obj instanceof MessageExchangeMessage )
			{
				MessageExchangeMessage msg = ( MessageExchangeMessage )obj;
				Operation operation = msg.getMessageExchange().getOperation();
				if( operation == null )
					log.error( messages.get( "no.operation.for.messageexchangemessage" ) );
				else
				{
					OperationCoverage opCoverage = getProjectCoverage().getOperationCoverage( operation );
					if( opCoverage instanceof WsdlOperationCoverage )
					{
						WsdlOperationCoverage wsdlOpCoverage = ( WsdlOperationCoverage )opCoverage;

						// A request reads the operation's request coverage; a response reads its
						// response coverage when the operation has one.
						if( msg.isRequest() )
							return wsdlOpCoverage.getRequestCoverage().getCoverage( msg.getMessageExchange() );
						else if( wsdlOpCoverage.getResponseCoverage() != null )
							return wsdlOpCoverage.getResponseCoverage().getCoverage( msg.getMessageExchange() );
						else
							log.error( messages.get( "no.operation.for.messageexchangemessage" ) );
					}
					else if( opCoverage instanceof RestResourceCoverage )
					{
						RestResourceCoverage restOpCoverage = ( RestResourceCoverage )opCoverage;
						ModelItem modelItem = msg.getMessageExchange().getModelItem();
						if( modelItem instanceof RestRequestInterface )
						{
							RestRequestInterface request = ( RestRequestInterface )modelItem;
							// For REST exchanges the coverage comes from the method of the request
							// that produced the exchange, taking the request or response
							// representation according to the message's direction.
							RestMethodCoverage method = restOpCoverage.getMethod( request.getRestMethod() );
							return method.getRepresentation( msg.getMessageExchange(), msg.isRequest() );
						}
					}
				}
			}
			else if( obj instanceof AssertionNode )
			{
				AssertionNode assertionNode = ( AssertionNode )obj;
				return assertionNode.getCoverage();
			}
			else if( obj instanceof Coverage )
			{
				return ( Coverage )obj;
			}

			// Reached by unrecognized nodes and also by the branches above that only log, such as
			// a step with no operation, so those print this line too.
			System.err.println( MessageFormat.format( messages.get( "illegal.coverage.object.0" ),
					obj != null ? obj.getClass().getName() : "null" ) );
			return null;
		}

		/**
		 * Announces one new message under root, suite, case and step; the child index must match
		 * its position in the step's message list.
		 */
		private void fireTestMessageAdded( TestStep testStep, MessageExchange messageExchange, int childIndex )
		{
			TestCase testCase = testStep.getTestCase();
			TestSuite testSuite = testCase.getTestSuite();

			Object[] path = new Object[] {getRoot(), testSuite, testCase, testStep};
			int[] childIndices = new int[] {childIndex};
			Object[] children = new Object[] {messageExchange};

			modelSupport.fireChildrenAdded( new TreePath( path ), childIndices, children );
		}

		/**
		 * The index is the mock operation's position in its service, the same order
		 * getChildCoverage uses for a mock service.
		 */
		private void fireMockOperationAdded( MockOperation mockOperation )
		{
			GenericMockService mockService = mockOperation.getMockService();
			int childIndex = mockService.getMockOperationList().indexOf( mockOperation );

			Object[] path = new Object[] {getRoot(), mockService};
			int[] childIndices = new int[] {childIndex};
			Object[] children = new Object[] {mockOperation};

			modelSupport.fireChildrenAdded( new TreePath( path ), childIndices, children );
		}

		/**
		 * Refreshes the whole mock service subtree instead of reporting a single removed child.
		 */
		private void fireMockOperationRemoved( MockOperation mockOperation )
		{
			GenericMockService mockService = mockOperation.getMockService();
			fireTreeStructureChanged( mockService );
		}

		private void fireMockMessageAdded( GenericMockService mockService, MockOperation mockOperation,
				MessageExchange messageExchange, int childIndex )
		{
			Object[] path = new Object[] {getRoot(), mockService, mockOperation};
			int[] childIndices = new int[] {childIndex};
			Object[] children = new Object[] {messageExchange};

			modelSupport.fireChildrenAdded( new TreePath( path ), childIndices, children );
		}

		private void fireMockMessageRemoved( GenericMockService mockService, MockOperation mockOperation,
				MessageExchange messageExchange, int childIndex )
		{
			Object[] path = new Object[] {getRoot(), mockService, mockOperation};
			int[] childIndices = new int[] {childIndex};
			Object[] children = new Object[] {messageExchange};

			modelSupport.fireChildrenRemoved( new TreePath( path ), childIndices, children );
		}

		/**
		 * Sends a structure change for every mock operation, and for every operation test step
		 * when suites are shown, because all their message lists were just emptied.
		 */
		private void fireMessagesCleared()
		{
			if( showTestSuites )
			{
				for( int testSuiteNo = 0; testSuiteNo < getModelItem().getTestSuiteCount(); testSuiteNo++ )
				{
					TestSuite testSuite = getModelItem().getTestSuiteAt( testSuiteNo );
					for( TestCase testCase : testSuite.getTestCaseList() )
					{
						for( OperationTestStep testStep : getOperationTestSteps( testCase ) )
						{
							fireTreeStructureChanged( testSuite, testCase, testStep );
						}
					}
				}
			}

			for( MockService<? extends MockOperation, ? extends GenericMockDispatcher> mockService : mockServices )
			{
				for( MockOperation mockOperation : mockService.getMockOperationList() )
				{
					fireTreeStructureChanged( mockService, mockOperation );
				}
			}
		}

		/**
		 * Takes a path of model items, which addRootToPath turns into tree nodes before listeners
		 * are notified.
		 */
		private void fireTreeStructureChanged( Object... path )
		{
			TreeModelEvent event = new TreeModelEvent( this, addRootToPath( path ) );
			for( TreeModelListener listener : getTreeModelListeners() )
			{
				listener.treeStructureChanged( event );
			}
		}

		/**
		 * Puts the root first and replaces interfaces and operations with their coverage objects,
		 * which are the actual tree nodes; other items pass through unchanged. Example: updateNode
		 * for an operation passes the interface and the operation, and listeners receive root,
		 * interface coverage and operation coverage.
		 */
		private Object[] addRootToPath( Object[] path )
		{
			Object[] newPath = new Object[path.length + 1];
			newPath[0] = getRoot();
			for( int i = 0; i < path.length; i++ )
			{
				if( path[i] instanceof Interface )
					newPath[i + 1] = interfaces.get( path[i] );
				else if( path[i] instanceof Operation )
				{
					newPath[i + 1] = getOperationCoverage( ( Operation )path[i] );
				}
				else
				{
					newPath[i + 1] = path[i];
				}
			}

			return newPath;
		}

		private void fireTreeNodeChanged( Object... path )
		{
			TreeModelEvent event = new TreeModelEvent( this, addRootToPath( path ) );
			for( TreeModelListener listener : getTreeModelListeners() )
			{
				listener.treeNodesChanged( event );
			}
		}

		/**
		 * Maps a renamed model item to its tree path; a source of any other type causes no event.
		 */
		public void updateNode( Object source )
		{
			if( source instanceof Operation )
			{
				Operation op = ( Operation )source;
				Interface iface = op.getInterface();
				fireTreeNodeChanged( iface, op );
			}
			else if( source instanceof TestSuite )
			{
				TestSuite testSuite = ( TestSuite )source;
				fireTreeNodeChanged( testSuite );
			}
			else if( source instanceof TestCase )
			{
				TestCase testCase = ( TestCase )source;
				TestSuite testSuite = testCase.getTestSuite();
				fireTreeNodeChanged( testSuite, testCase );
			}
			else if( source instanceof TestStep )
			{
				TestStep testStep = ( TestStep )source;
				TestCase testCase = testStep.getTestCase();
				TestSuite testSuite = testCase.getTestSuite();
				fireTreeNodeChanged( testSuite, testCase, testStep );
			}
			else if( source instanceof MockOperation )
			{
				MockOperation mockOperation = ( MockOperation )source;
				GenericMockService mockService = mockOperation.getMockService();
				fireTreeNodeChanged( mockService, mockOperation );
			}
		}
	}

	/**
	 * Reverses interfaceAdded: removes the interface's coverage child and map entry, detaches its
	 * listeners and refreshes the tree.
	 */
	public void interfaceRemoved( Interface iface )
	{
		@SuppressWarnings( "unchecked" )
		AbstractCompositeCoverage<?> coverage = ( AbstractCompositeCoverage<?> )interfaces
				.remove( iface );
		remove( coverage );
		removeListenerFromInterface( iface );

		if( treeModel != null )
			treeModel.fireTreeStructureChanged();
	}

	public void interfaceUpdated( Interface iface )
	{
	}

	public void mockServiceAdded( MockService mockService )
	{
	}

	public void mockServiceRemoved( MockService mockService )
	{
	}

	public void loadUITestAdded( LoadTestModelItem loadUITest )
	{
	}

	public void loadUITestRemoved( LoadTestModelItem loadUITest )
	{
	}

	/**
	 * Refreshes the whole tree through the outer wrapper, which does nothing without a model, then
	 * attaches listeners to the new suite's cases and steps.
	 */
	public void testSuiteAdded( TestSuite testSuite )
	{
		fireTreeStructureChanged();
		addListenerToTestSuite( testSuite );
	}

	public void testSuiteRemoved( TestSuite testSuite )
	{
		if( treeModel != null )
			treeModel.fireTreeStructureChanged();
		removeListenerFromTestSuite( testSuite );
	}

	public void operationUpdated( Operation operation )
	{
	}

	public void operationMoved( Operation operation, int fromIndex, int offset )
	{
	}

	public void requestAdded( Request request )
	{
	}

	public void requestRemoved( Request request )
	{
	}

	public void requestMoved( Request request, int fromIndex, int offset )
	{
	}

	public void methodAdded( RestMethod method )
	{
	}

	public void methodRemoved( RestMethod method )
	{
	}

	public void loadTestAdded( LoadTest loadTest )
	{
	}

	public void loadTestRemoved( LoadTest loadTest )
	{
	}

	public void testCaseAdded( TestCase testCase )
	{
		TestSuite testSuite = testCase.getTestSuite();
		fireTreeStructureChanged( testSuite );
	}

	public void testCaseMoved( TestCase testCase, int index, int offset )
	{
		TestSuite testSuite = testCase.getTestSuite();
		fireTreeStructureChanged( testSuite );
	}

	/**
	 * When the whole suite is being removed, the case removal is not reported, because the suite
	 * is leaving the tree anyway.
	 */
	public void testCaseRemoved( TestCase testCase )
	{
		TestSuite testSuite = testCase.getTestSuite();
		if( !testSuite.isRemoved() )
			fireTreeStructureChanged( testSuite );
	}

	public void testStepAdded( TestStep testStep, int index )
	{
		TestCase testCase = testStep.getTestCase();
		TestSuite testSuite = testCase.getTestSuite();
		fireTreeStructureChanged( testSuite, testCase );
	}

	public void testStepMoved( TestStep testStep, int fromIndex, int offset )
	{
		TestCase testCase = testStep.getTestCase();
		TestSuite testSuite = testCase.getTestSuite();
		fireTreeStructureChanged( testSuite, testCase );
	}

	public void testStepRemoved( TestStep testStep, int index )
	{
		TestCase testCase = testStep.getTestCase();
		TestSuite testSuite = testCase.getTestSuite();
		fireTreeStructureChanged( testSuite, testCase );
	}

	/**
	 * Does nothing until a tree model exists; the tree model turns the path of model items into
	 * coverage nodes.
	 */
	void fireTreeStructureChanged( Object... path )
	{
		if( treeModel != null )
			treeModel.fireTreeStructureChanged( path );
	}

	public void mockOperationAdded( MockOperation operation )
	{
		if( treeModel != null )
			treeModel.fireMockOperationAdded( operation );
	}

	public void mockOperationRemoved( MockOperation operation )
	{
		if( treeModel != null )
			treeModel.fireMockOperationRemoved( operation );
	}

	public void mockResponseAdded( MockResponse request )
	{
	}

	public void mockResponseRemoved( MockResponse request )
	{
	}

	/**
	 * When a WSDL interface's updating flag turns false, the coverage is marked stale, so the next
	 * accumulation rebuilds it. Separately, a name or label change repaints the matching tree
	 * node.
	 */
	public void propertyChange( PropertyChangeEvent e )
	{
		if( e.getSource() instanceof WsdlInterface
				&& WsdlInterface.UPDATING_PROPERTY.equals( e.getPropertyName() )
				&& Boolean.FALSE.equals( e.getNewValue() ) )
		{
			setUpToDate( false );
		}

		if( treeModel != null )
		{
			String propertyName = e.getPropertyName();
			if( propertyName.equals( ModelItem.NAME_PROPERTY ) || propertyName.equals( ModelItem.LABEL_PROPERTY ) )
			{
				treeModel.updateNode( e.getSource() );
			}
		}
	}

	public void testSuiteMoved( TestSuite testSuite, int index, int offset )
	{
	}

	/**
	 * Computed anew on each call, without going through the tree's snapshot cache.
	 */
	public Coverage getTestCaseCoverage( TestCase testCase )
	{
		return getCoverage( testCase, Type.TESTCASE );
	}

	public Coverage getTestSuiteCoverage( TestSuite testSuite )
	{
		return getCoverage( testSuite, Type.TESTSUITE );
	}

	/**
	 * A new operation gets the property listener so its renames reach the tree; its coverage is
	 * not rebuilt here.
	 */
	public void operationAdded( Operation operation )
	{
		addListenerToOperation( operation );
	}

	public void operationRemoved( Operation operation )
	{
		removeListenerToOperation( operation );
	}

	public void settingsReloaded()
	{
	}

	@Override
	public void securityTestAdded( SecurityTest securityTest )
	{
	}

	@Override
	public void securityTestRemoved( SecurityTest securityTest )
	{
	}


	@Override
	public void environmentAdded(Environment env) {
	}

	@Override
	public void environmentRemoved(Environment env, int index) {
	}

	@Override
	public void environmentSwitched(Environment environment) {
	}

	@Override
	public void environmentRenamed(Environment environment, String name, String newName) {
	}

	@Override
	public void environmentsReordered() {
	}

}
