/*
 * Wraps one stored assertion entry of an assertion test step and runs its assertion against a
 * source model item. getSource resolves that source from the stored source id, looking at the test
 * case, its two parent levels, and then the test steps. getAssertion builds the assertion lazily
 * through the registry. Group entries form a tree whose children live in a GroupAssertion, and
 * parent lookups scan the step's top-level entry list. doAssert stores the status, message
 * exchange and run context, and reevalute reruns with them, passing the result up through parent
 * groups to the test step.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support;

import com.eviware.soapui.config.AssertionEntryConfig;
import com.eviware.soapui.config.GroupAssertionListConfig;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.config.TestCaseConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionEntryListener;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.GroupAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.support.MessageExchangeUtil;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.Assertable.AssertionStatus;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.Logging;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;
import javax.swing.ImageIcon;

import org.apache.xmlbeans.XmlObject;

public class AssertionEntry implements PropertyChangeListener, AssertionEntryMarker, TestPropertyListener, Releasable
{
	/**
	 * Holds the entry's id, source id, property name, group flag and assertion config;
	 * resetConfigOnMove swaps it for another config object.
	 */
	private AssertionEntryConfig entryConfig;
	/**
	 * Built lazily by getAssertion and cleared by invalidateCacheEntry, so several methods that
	 * read this field directly rely on getAssertion having run first.
	 */
	private WsdlMessageAssertion assertion;
	private final AssertionTestStep assertionTestStep;
	/**
	 * Exchange and run context from the last doAssert; reevalute and propertyChange reuse them,
	 * and reevalute does nothing while the exchange is still null.
	 */
	private MessageExchange messageExchange;
	private TestCaseRunContext testRunContext;
	private final Set<AssertionEntryListener> entryListeners = new HashSet<AssertionEntryListener>();
	@Nonnull
	private AssertionStatus status = AssertionStatus.UNKNOWN;
	/**
	 * Copy of the id kept by setId so getId still has an answer when reading the config throws.
	 */
	private String cachedID;
	/**
	 * Cache for getSource; setSourceId resets it to null so the next call looks the source up
	 * again.
	 */
	private ModelItem source = null;

	public AssertionEntry( AssertionEntryConfig config, AssertionTestStep assertionTestStep, String sourceId )
	{
		entryConfig = config;
		if( StringUtils.isNullOrEmpty( config.getId() ) )
		{
			setId( ModelSupport.generateModelItemID() );
		}
		else
		{
			setId( config.getId() );
		}

		// Must be assigned before the check below, because getPropertyName calls getSource, which
		// reaches the test case through this step.
		this.assertionTestStep = assertionTestStep;
		// The source id is written before getSource is first called, since getSource caches
		// whatever it resolves.
		entryConfig.setSourceId( sourceId );

		// The placeholder property name marks an entry with no chosen source yet, and groups watch
		// no property, so neither subscribes to the source's property events.
		if( !getPropertyName().equals( "<Select Source>" ) && !isGroup() )
		{
			( ( TestModelItem )getSource() ).addTestPropertyListener( this );
		}
	}

	/**
	 * Unlike the other constructor, this one keeps the source id already stored in the config and
	 * subscribes only if that id resolves to a model item.
	 */
	public AssertionEntry( AssertionEntryConfig config, AssertionTestStep assertionTS )
	{

		entryConfig = config;
		if( StringUtils.isNullOrEmpty( config.getId() ) )
		{
			setId( ModelSupport.generateModelItemID() );
		}
		else
		{
			setId( config.getId() );
		}
		this.assertionTestStep = assertionTS;

		if( getSource() != null && !getPropertyName().equals( "<Select Source>" ) && !isGroup() )
		{
			( ( TestModelItem )getSource() ).addTestPropertyListener( this );
		}
	}

	/**
	 * Keeps prompting until the name is unique, returning null if the user cancels. It then builds
	 * a new entry with the same type, source and property, and copies the assertion's XML
	 * configuration rather than sharing it.
	 */
	public AssertionEntry cloneEntry()
	{
		String name = "Clone of " + getAssertionName();
		do
		{
			name = UISupport.prompt( "Specify unique name of Assertion", "Clone Assertion", name );
			if( name == null )
			{
				return null;
			}

		}
		while( !assertionTestStep.checkForUniqueName( name ) );

		AssertionEntry entry = buildAssertionEntry( getAssertion().getConfig().getType(), name, false, assertionTestStep,
				getSource(), getConfig().getPropertyName(), getParent() );

		// now clone configuration
		XmlObject assertionConfig = getConfig().getAssertion().getConfiguration();
		if( assertionConfig != null )
		{
			entry.getConfig().getAssertion().setConfiguration( assertionConfig.copy() );
		}
		return entry;
	}

	public List<AssertionEntry> getChildList()
	{
		// A non-group gets a fresh empty list on each call, so items added to it are not kept.
		if( this.isGroup() )
		{
			return ( ( GroupAssertion )this.getAssertion() ).getAssertionList();
		}
		else
		{
			return new ArrayList<AssertionEntry>();
		}
	}

	/**
	 * Collects nested groups depth first, each child group after its own descendants; if this
	 * group holds A and A holds B, the result is B, A.
	 */
	public List<AssertionEntry> getInnerGroups()
	{
		List<AssertionEntry> groups = new ArrayList<AssertionEntry>();
		for( AssertionEntry entry : getChildList() )
		{
			if( entry.isGroup() )
			{
				groups.addAll( entry.getInnerGroups() );
				groups.add( entry );
			}
		}
		return groups;
	}

	public ImageIcon getIcon()
	{
		return AssertionEntryIcon.getIcon( this );
	}

	public int getChildCount()
	{
		return this.getChildList() != null ? this.getChildList().size() : 0;
	}

	/**
	 * Matching goes through equals, so a different object with the same id is found at the same
	 * index.
	 */
	public int getIndexOf( AssertionEntry childEntry )
	{

		for( int i = 0; i < getChildList().size(); i++ )
		{
			AssertionEntry entry = getChildList().get( i );
			if( entry.equals( childEntry ) )
			{
				return i;
			}
		}

		return -1;
	}

	public WsdlMessageAssertion getAssertion()
	{
		if( assertion == null )
		{
			// Choose the target the assertion runs against; see getAssertable.
			Assertable assertable = getAssertable();
			assertion = TestAssertionRegistry.getInstance().buildAssertion( entryConfig.getAssertion(), assertable );
			// Registering here lets propertyChange rerun the assertion when its configuration or
			// disabled flag changes.
			assertion.addPropertyChangeListener( this );
		}

		return assertion;
	}

	/**
	 * An assertion test step source is used as is, and so is an Assertable source when the
	 * property is Response. Any other source and property pair is wrapped in an
	 * AssertionEntrySource.
	 */
	protected Assertable getAssertable()
	{
		Assertable assertable;
		if( getSource() instanceof AssertionTestStep )
		{
			assertable = ( Assertable )getSource();
		}
		else if( getSource() instanceof Assertable && isAssertingResponse() )
		{
			assertable = ( Assertable )getSource();
		}
		else
		{
			assertable = new AssertionEntrySource( getSource(), getPropertyName(), assertionTestStep );
		}

		return assertable;
	}

	/**
	 * Any Throwable from reading the config falls back to the id last passed to setId.
	 */
	public String getId()
	{
		try
		{
			return entryConfig.getId();
		}
		catch( Throwable e )
		{
			return cachedID;
		}
	}

	public String getSourceId()
	{
		return entryConfig.getSourceId();
	}

	/**
	 * Finds the id in the test case's step config list and returns the live step at the same
	 * index, so it assumes both lists share one order. For example, an id at config index 2 with
	 * only two live steps gives null.
	 */
	private ModelItem findTestStepByIdInParentConfig( String sourceId, WsdlTestCasePro testCasePro )
	{
		List<TestStepConfig> testStepConfigsList = ( ( TestCaseConfig )testCasePro.getConfig() ).getTestStepList();

		if( testStepConfigsList != null )
		{
			for( int i = 0; i < testStepConfigsList.size(); i++ )
			{

				TestStepConfig curTestStepConfig = testStepConfigsList.get( i );

				if( curTestStepConfig.getId().equals( sourceId ) )
				{
					if( i < testCasePro.getTestStepCount() )
					{
						return testCasePro.getTestStepAt( i );
					}
					else
					{
						return null;
					}
				}
			}
			return null;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Lookup order is the test case, its parent, the parent's parent, then a test step. A null
	 * result is not cached, so the lookup repeats on every call until something matches.
	 */
	@CheckForNull
	public ModelItem getSource()
	{
		if( source == null )
		{
			if( getTestCaseModelItem().getId().equals( getSourceId() ) )
			{
				// checking testcase;
				source = getTestCaseModelItem();
			}
			else if( getTestCaseModelItem().getParent().getId().equals( getSourceId() ) )
			{
				// checking testsuite;
				source = getTestCaseModelItem().getParent();
			}
			else if( getTestCaseModelItem().getParent().getParent().getId().equals( getSourceId() ) )
			{
				// checking project;
				source = getTestCaseModelItem().getParent().getParent();
			}
			else
			{

				ModelItem testCaseModelItem = getTestCaseModelItem();
				if( testCaseModelItem instanceof WsdlTestCasePro )
				{
					// WsdlTestCasePro steps are matched through the test case config rather than
					// through ModelSupport.
					source = findTestStepByIdInParentConfig( getSourceId(), ( WsdlTestCasePro )testCaseModelItem );
				}
				else
				{
					source = ModelSupport.findModelItemById( getSourceId(), testCaseModelItem );
				}
			}
		}

		return source;
	}

	public String getSourceName()
	{
		// A source id that no longer resolves is shown as a deleted element.
		if( getSource() == null )
		{
			return "DELETED ELEMENT";
		}
		else if( getSource() instanceof AssertionTestStep )
		{
			return "";
		}
		else
		{
			return getSource().getName();
		}
	}

	/**
	 * An assertion test step source has no property, so it reports an empty name whatever the
	 * config holds.
	 */
	public String getPropertyName()
	{
		if( getSource() instanceof AssertionTestStep )
		{
			return "";
		}
		else
		{
			return entryConfig.getPropertyName();
		}
	}

	/**
	 * Updates both the cached copy and the config, which keeps getId's fallback in step with the
	 * stored id.
	 */
	public void setId( String id )
	{
		this.cachedID = id;
		this.entryConfig.setId( id );
	}

	public AssertionEntryConfig getConfig()
	{
		return this.entryConfig;
	}

	@Nonnull
	public AssertionStatus getStatus()
	{
		return status;
	}

	public void setStatus( @Nonnull AssertionStatus status )
	{
		// The Java assert only runs when assertions are enabled; the annotation alone does not
		// reject null.
		assert status != null;

		this.status = status;
	}

	@Override
	public int hashCode()
	{
		return super.hashCode();
	}

	/**
	 * Equality is by id alone, which is what contains and getIndexOf rely on when they search
	 * child lists.
	 */
	@Override
	public boolean equals( Object obj )
	{
		if( obj instanceof AssertionEntry )
		{
			return getId().equals( ( ( AssertionEntry )obj ).getId() );
		}
		else
		{
			return false;
		}
	}

	public boolean isGroup()
	{
		return this.entryConfig.getIsGroup();
	}

	public ModelItem getTestCaseModelItem()
	{
		return this.assertionTestStep.getParent();
	}

	/**
	 * Any failure while building or reading the assertion is logged and replaced by a marker
	 * string, so toString and the error messages still produce text.
	 */
	public String getAssertionName()
	{
		try
		{
			WsdlMessageAssertion assertion = getAssertion();
			return assertion != null ? assertion.getName() : "";
		}
		catch( Throwable t )
		{
			Logging.logError( t, "==========" );
			return "##########";
		}
	}

	@Override
	public String toString()
	{
		// A leaf prints as source : assertion name : property : status.
		if( isGroup() )
		{
			return "Group: " + getAssertionName() + " : " + this.getStatus().toString();
		}
		else
		{
			return this.getSourceName() + " : " + getAssertionName() + " : " + getPropertyName() + " : "
					+ this.getStatus().toString();
		}
	}

	/**
	 * A group gathers messages from its enabled children recursively. A leaf adds one line only
	 * when FAILED, with the parent group's name in parentheses; for example, a leaf Check in group
	 * G gives [Check(G)] followed by the type, the status and the error details.
	 */
	public List<String> errorMessage()
	{
		List<String> message = new ArrayList<String>();
		if( isGroup() )
		{
			for( AssertionEntry child : getChildList() )
			{
				if( !child.isDisabled() )
				{
					message.addAll( child.errorMessage() );
				}
			}
		}
		else
		{
			String parent = this.getParent() != null ? "(" + getParent().getAssertionName() + ")" : "";
			if( this.getStatus() == AssertionStatus.FAILED )
			{
				message.add( "[" + this.getAssertionName() + parent + "] " + this.getAssertion().getConfig().getType() + "  "
						+ getStatus().toString() + getErrorDetails() );
			}
		}

		return message;
	}

	/**
	 * Each error message ends with a newline after a leading " - ". A null error array gives an
	 * empty string, while an empty array still gives " - ".
	 */
	public String getErrorDetails()
	{
		AssertionError[] errors = this.getAssertion().getErrors();
		if( errors != null )
		{
			StringBuffer message = new StringBuffer();
			message.append( " - " );
			for( AssertionError error : errors )
			{
				message.append( error.getMessage() + "\n" );
			}
			return message.toString();
		}
		return "";
	}

	public void addAssertionEntryListener( AssertionEntryListener listener )
	{
		entryListeners.add( listener );
	}

	public void removeAssertionEntryListener( AssertionEntryListener listener )
	{
		entryListeners.remove( listener );
	}

	/**
	 * Listeners are copied to an array first, so a listener may add or remove listeners during the
	 * notification.
	 */
	public void fireAssertionEntryAdded( AssertionEntry assertionEntry, AssertionEntryMarker parent )
	{
		AssertionEntryListener[] listeners = entryListeners.toArray( new AssertionEntryListener[entryListeners.size()] );
		for( int i = 0; i < listeners.length; i++ )
		{
			listeners[i].assertionEntryAdded( assertionEntry, parent );
		}
	}

	public void fireAssertionEntryChanged( AssertionEntry assertionEntry )
	{
		AssertionEntryListener[] listeners = entryListeners.toArray( new AssertionEntryListener[entryListeners.size()] );
		for( int i = 0; i < listeners.length; i++ )
		{
			listeners[i].assertionEntryChanged( assertionEntry );
		}
	}

	public void fireAssertionEntryRemoved( AssertionEntry assertionEntry, AssertionEntry parent )
	{
		AssertionEntryListener[] listeners = entryListeners.toArray( new AssertionEntryListener[entryListeners.size()] );
		for( int i = 0; i < listeners.length; i++ )
		{
			listeners[i].assertionEntryRemoved( assertionEntry, parent );
		}
	}

	@Override
	public void propertyChange( PropertyChangeEvent event )
	{
		// Reruns only for configuration or disabled changes on a property-holding source. It uses
		// the exchange and context stored by the last doAssert, which are null before any run.
		if( ( event.getPropertyName().equals( TestAssertion.CONFIGURATION_PROPERTY ) || event.getPropertyName().equals(
				TestAssertion.DISABLED_PROPERTY ) )
				&& getSource() instanceof TestPropertyHolder )
		{
			if( isAssertingResponse() )
			{
				getAssertion().assertResponse( messageExchange, getTestRunContext() );
			}
			else if( ( ( TestPropertyHolder )getSource() ).getProperty( getPropertyName() ) != null )
			{
				getAssertion().assertProperty( ( TestPropertyHolder )getSource(), getPropertyName(),
						messageExchange, getTestRunContext() );
			}
		}
	}

	public void setMessageExchange( MessageExchange messageExchange )
	{
		this.messageExchange = messageExchange;
	}

	public TestCaseRunContext getTestRunContext()
	{
		return testRunContext;
	}

	public void setTestRunContext( TestCaseRunContext testRunContext )
	{
		this.testRunContext = testRunContext;
	}

	/**
	 * Clears children before itself. getChildList reaches them through getAssertion, so the
	 * group's assertion is rebuilt from config if needed, and the next getAssertion rebuilds this
	 * entry from its config.
	 */
	public void invalidateCacheEntry()
	{
		if( isGroup() )
		{
			for( AssertionEntry child : getChildList() )
			{
				child.invalidateCacheEntry();
			}
		}
		this.assertion = null;

	}

	/**
	 * Searches the whole tree from the step's top-level entries on each call, and returns null for
	 * a top-level entry.
	 */
	public AssertionEntry getParent()
	{
		for( AssertionEntry entry : assertionTestStep.getAssertionEntryList() )
		{
			if( entry != null && entry.isGroup() && entry.getChildList() != null )
			{
				AssertionEntry parent = entry.getParentForEntry( this );
				if( parent != null )
				{
					return parent;
				}
			}

		}
		return null;
	}

	/**
	 * Valid only on a group, because of the cast. It returns this for a direct child and otherwise
	 * lets the GroupAssertion search deeper.
	 */
	public AssertionEntry getParentForEntry( AssertionEntry entry )
	{
		if( ( ( GroupAssertion )getAssertion() ).getAssertionList().contains( entry ) )
		{
			return this;
		}
		else
		{
			return ( ( GroupAssertion )getAssertion() ).getParentForEntry( entry );
		}
	}

	public ModelItem getAssertionTestStepModelItem()
	{
		return assertionTestStep;
	}

	/**
	 * Listeners are told before the child is removed. A group left empty removes itself from its
	 * parent or from the step, so removals cascade: if G1 holds only G2 and G2 holds only X,
	 * removing X removes G2 and then G1.
	 */
	public void removeFromGroup( AssertionEntry entry )
	{
		this.fireAssertionEntryRemoved( entry, this );
		( ( GroupAssertion )this.getAssertion() ).removeFromGroup( entry );
		if( ( ( GroupAssertion )this.getAssertion() ).getAssertionList().size() == 0 )
		{
			if( this.getParent() == null )
			{
				assertionTestStep.removeAssertionEntry( this );
			}
			else
			{
				getParent().removeFromGroup( this );
			}
		}
	}

	/**
	 * Detaches from the old source, stores the new id (which clears the cached source) and sets
	 * the property name. Only then is the assertion repointed, because getAssertable reads both.
	 * The assertion field is used directly, and the new source must resolve to a TestModelItem.
	 */
	public void changeSourceAndProperty( String sourceId, String propertyName )
	{
		TestModelItem source = ( TestModelItem )getSource();
		if( source != null )
		{
			source.removeTestPropertyListener( this );
		}
		setSourceId( sourceId );
		source = ( TestModelItem )getSource();
		entryConfig.setPropertyName( propertyName );
		assertion.setAssertable( getAssertable() );

		this.fireAssertionEntryChanged( this );
		source.addTestPropertyListener( this );

	}

	public void setSourceId( String sourceId )
	{
		this.entryConfig.setSourceId( sourceId );
		this.source = null;
	}

	public void ungroup()
	{
		( ( GroupAssertion )getAssertion() ).ungroupAssertions( assertionTestStep, getParent(), this );

	}

	public AssertionTestStep getAssertionTestStep()
	{
		return assertionTestStep;
	}

	/**
	 * The new config has no id, so the constructor generates one. selectedSource must be non-null
	 * because its id is read here; the parent argument is not read.
	 */
	public static AssertionEntry buildAssertionEntry( String assertionType, String name, boolean isGroup,
			AssertionTestStep assertionTestStep, ModelItem selectedSource, String selectedPropertyName,
			AssertionEntryMarker parent )
	{
		TestAssertionConfig assertionConfig = TestAssertionConfig.Factory.newInstance();
		assertionConfig.setType( assertionType );
		assertionConfig.setName( name );

		AssertionEntryConfig entryConfig = AssertionEntryConfig.Factory.newInstance();
		entryConfig.setAssertion( assertionConfig );
		entryConfig.setIsGroup( isGroup );
		entryConfig.setPropertyName( selectedPropertyName );

		AssertionEntry assertionEntry = new AssertionEntry( entryConfig, assertionTestStep, selectedSource.getId() );

		return assertionEntry;
	}

	public boolean isDisabled()
	{
		return this.getAssertion().isDisabled();
	}

	public void setDisabled( boolean disabled )
	{
		this.getAssertion().setDisabled( disabled );
		// Groups also pass the flag to GroupAssertion's own setDisabled.
		if( isGroup() )
		{
			( ( GroupAssertion )this.getAssertion() ).setDisabled( disabled );
		}
	}

	public void doAssert( TestCaseRunner testRunner, TestCaseRunContext testRunContext )
	{

		// The exchange is looked up in the runner's results by this entry's source id.
		MessageExchange messageExchange = MessageExchangeUtil.findMessageExchangeByTestStepId( testRunner.getResults(), getSourceId() );

		if( isGroup() )
		{
			( ( GroupAssertion )assertion ).assertGroup( testRunner, testRunContext );
		}
		else
		{
			// A disabled source step yields UNKNOWN and returns early, leaving the previously
			// stored exchange and context in place.
			if( getSource() instanceof TestStep && ( ( TestStep )getSource() ).isDisabled() )
			{
				setStatus( AssertionStatus.UNKNOWN );
				return;
			}

			if( isAssertingResponse() )
			{
				assertion.assertResponse( messageExchange, testRunContext );
			}
			else
			{
				assertion.assertProperty( ( TestPropertyHolder )getSource(), getPropertyName(), messageExchange,
						testRunContext );
			}
		}
		// Storing these three is what makes later reevalute and propertyChange calls possible.
		setStatus( assertion.getStatus() );
		setMessageExchange( messageExchange );
		setTestRunContext( testRunContext );
	}

	/**
	 * Does nothing until doAssert has stored an exchange. Otherwise it reruns against the stored
	 * exchange and context, then updates the parent group chain, ending at the test step.
	 */
	public void reevalute()
	{
		if( this.messageExchange == null )
		{
			return;
		}
		if( isGroup() )
		{
			reevaluteGroup();
		}
		else
		{
			if( isAssertingResponse() )
			{
				this.assertion.assertResponse( messageExchange, testRunContext );
			}
			else
			{
				this.assertion.assertProperty( ( TestPropertyHolder )getSource(), getPropertyName(), messageExchange,
						testRunContext );
			}
		}

		this.setStatus( this.assertion.getStatus() );
		if( this.getParent() != null )
		{
			this.getParent().reevaluteGroup();
		}
		else
		{
			assertionTestStep.reevaluate();
		}
	}

	/**
	 * Only the exact name Response counts; any other name is treated as a property of the source.
	 */
	private boolean isAssertingResponse()
	{
		return "Response".equals( getPropertyName() );
	}

	/**
	 * Recomputes the group's status from its children, then climbs the same way, one parent at a
	 * time, until the test step reevaluates.
	 */
	private void reevaluteGroup()
	{
		GroupAssertion assertion = ( GroupAssertion )getAssertion();

		assertion.reevalute();
		setStatus( assertion.getStatus() );
		if( this.getParent() != null )
		{
			this.getParent().reevaluteGroup();
		}
		else
		{
			assertionTestStep.reevaluate();
		}
	}

	/**
	 * A leaf counts as one assertion; a group's count comes from GroupAssertion.
	 */
	public int getAssertionCount()
	{
		if( isGroup() )
		{
			return ( ( GroupAssertion )getAssertion() ).getAssertionCount();
		}
		else
		{
			return 1;
		}
	}

	/**
	 * Same post-order walk as getInnerGroups(), but it skips the given group and everything under
	 * it; if this holds A and B, and B holds C, passing B gives just A.
	 */
	public Collection<? extends AssertionEntry> getInnerGroups( AssertionEntry group )
	{
		List<AssertionEntry> groups = new ArrayList<AssertionEntry>();
		for( AssertionEntry entry : getChildList() )
		{
			if( entry.isGroup() && !group.equals( entry ) )
			{
				groups.addAll( entry.getInnerGroups( group ) );
				groups.add( entry );
			}
		}
		return groups;
	}

	public void removeAssertionEntriesBySourceId( String sourceId )
	{
		if( isGroup() )
		{
			( ( GroupAssertion )getAssertion() ).removeAssertionEntriesBySourceId( sourceId, this );
		}

	}

	/**
	 * A group first has GroupAssertion update its config, then this entry copies the assertion's
	 * config into its own; the assertion must already be built.
	 */
	public void updateConfig()
	{
		if( assertion instanceof GroupAssertion )
		{
			( ( GroupAssertion )assertion ).updateConfig();
		}
		getConfig().setAssertion( assertion.getConfig() );

	}

	@Override
	public void propertyAdded( String name )
	{
	}

	@Override
	public void propertyRemoved( String name )
	{
		// Removing the watched property removes this entry. With a parent, the call goes straight
		// to GroupAssertion, so unlike removeFromGroup above it fires no removal event here and
		// does not prune a group left empty.
		if( getPropertyName().equals( name ) )
		{
			AssertionEntry parent = this.getParent();
			if( parent == null )
			{
				assertionTestStep.removeAssertionEntry( this );
			}
			else
			{
				( ( GroupAssertion )parent.getAssertion() ).removeFromGroup( this );
			}
		}
	}

	@Override
	public void propertyRenamed( String oldName, String newName )
	{
		// The entry follows the rename instead of losing its property, and listeners are told.
		if( getPropertyName().equals( oldName ) )
		{
			entryConfig.setPropertyName( newName );
			fireAssertionEntryChanged( this );
		}
	}

	@Override
	public void propertyValueChanged( String name, String oldValue, String newValue )
	{
	}

	@Override
	public void propertyMoved( String name, int oldIndex, int newIndex )
	{
	}

	@Override
	public void release()
	{
		// Only a source that was already resolved and cached is detached.
		if( source != null )
		{
			( ( TestModelItem )source ).removeTestPropertyListener( this );
		}

	}

	public void resetConfigOnMove( AssertionEntryConfig config )
	{
		// The config is swapped first, so a lazy build inside getAssertion uses the new config. A
		// group then gets the new config's group list to rebind its children.
		this.entryConfig = config;
		getAssertion().updateConfig( config.getAssertion() );
		if( isGroup() )
		{
			( ( GroupAssertion )getAssertion() ).resetConfigOnMove( ( GroupAssertionListConfig )config.getAssertion()
					.getConfiguration() );
		}
	}
}
