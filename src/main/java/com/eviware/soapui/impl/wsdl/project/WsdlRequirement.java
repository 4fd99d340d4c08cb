/*
 * Presents one requirement as a model item whose getters and setters read and write its
 * RequirementConfig directly, each setter firing a property change with the old and new value.
 * Linked test cases are stored as id strings and looked up in the project on each access, while
 * links are stored as ordered label/value entries. Listeners registered on the suites and projects
 * of linked test cases call syncTestCases when a test case or suite is removed, which drops ids
 * that no longer resolve. release detaches those listeners.
 */
package com.eviware.soapui.impl.wsdl.project;

import com.eviware.soapui.config.RequirementConfig;
import com.eviware.soapui.config.StringToStringMapConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.support.AbstractModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.model.support.TestSuiteListenerAdapter;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.welvitro.ready.core.event.ReadyApiMessage;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

public class WsdlRequirement extends AbstractModelItem {
	public static final String NAME_PROPERTY = WsdlRequirement.class.getName() + "@name";
	public static final String ID_PROPERTY = WsdlRequirement.class.getName() + "@id";
	public static final String DESCRIPTION_PROPERTY = WsdlRequirement.class.getName() + "@description";
	public static final String DETAILS_PROPERTY = WsdlRequirement.class.getName() + "@details";
	public static final String STATUS_PROPERTY = WsdlRequirement.class.getName() + "@status";
	public static final String TESTCASES_PROPERTY = WsdlRequirement.class.getName() + "@testcase";
	public static final String LINKS_PROPERTY = WsdlRequirement.class.getName() + "@links";
	public static final String LINK_PROPERTY = WsdlRequirement.class.getName() + "@link";
	public static final String LINKLABEL_PROPERTY = WsdlRequirement.class.getName() + "@linklabel";
	
	private RequirementConfig config;
	private final WsdlProjectRequirements projectRequirements;
	/**
	 * One listener instance of each kind is shared across all linked test cases, so release can
	 * remove it by identity.
	 */
	private InternalTestSuiteListener testSuiteListener = new InternalTestSuiteListener();
	private InternalProjectListener projectListener = new InternalProjectListener();

	public WsdlRequirement(RequirementConfig config, WsdlProjectRequirements projectRequirements) {
		this.config = config;
		this.projectRequirements = projectRequirements;
		
		// Makes sure the links and test cases elements exist so that later calls never meet a null
		// container.
		if( config.getLinks() == null )
			config.addNewLinks();
		
		if( config.getTestCases() == null )
			config.addNewTestCases();
		else
		{
			// Prunes ids whose test cases are gone before the loop, because getTestCaseAt would
			// return null for them.
			syncTestCases();
			for( int c = 0; c < getTestCaseCount(); c++ )
			{
				WsdlTestCase testCase = getTestCaseAt( c );
				testCase.getTestSuite().addTestSuiteListener( testSuiteListener );
				testCase.getTestSuite().getProject().addProjectListener( projectListener );
			}
		}
	}

	@Override
	protected ReadyApiMessage createEventBusMessage(String propertyName, Object oldValue, Object newValue) {
		return null;
	}


	public void syncTestCases()
	{
		// After a removal, the next entry shifts into index c, so c-- makes the loop check that
		// position again instead of skipping it.
		for( int c = 0; c < getTestCaseCount(); c++ )
		{
			if( getTestCaseAt(c) == null)
			{
				removeTestCaseAt( c );
				c--;
			}
		}
	}
	
	public RequirementConfig getConfig() {
		return config;
	}
	
	@Override
	public String getId() {
		return config.getId();
	}

	@Override
	public String getDescription() {
		return config.getDescription();
	}

	@Override
	public ImageIcon getIcon() {
		return null;
	}

	@Override
	public String getName() {
		return config.getName();
	}

	@Override
	public Settings getSettings() {
		return projectRequirements.getProject().getSettings();
	}

	public String getStatus() {
		return config.getStatus();
	}

	public int getTestCaseCount() {
		return config.getTestCases().sizeOfEntryArray();
	}

	public WsdlTestCase getTestCaseAt(int index) {
		// Looks up the stored id in the project each time; an id with no matching item gives null.
		return (WsdlTestCase) ModelSupport.findModelItemById( config.getTestCases().getEntryArray( index ), projectRequirements.getProject() );
	}

	public String getLinkLabelAt(int index) {
		return config.getLinks().getEntryArray( index ).getKey();
	}

	public String getLinkAt(int index) {
		return config.getLinks().getEntryArray( index ).getValue();
	}
	
	public int getLinkCount() {
		return config.getLinks().sizeOfEntryArray();
	}

	public String getDetails() {
		return config.getDetails();
	}

	public void setId(String id) {
		String oldId = getId();
		config.setId( id );
		
		notifyPropertyChanged( ID_PROPERTY, oldId, id );
	}
	
	public void setName(String name) {
		String oldName = getName();
		config.setName( name );
		
		notifyPropertyChanged( NAME_PROPERTY, oldName, name );
	}
	
	public void setDescription(String description) {
		String old = getDescription();
		config.setDescription( description );
		notifyPropertyChanged( DESCRIPTION_PROPERTY, old, description );
	}

	public void setStatus(String status) {
		String old = getStatus();
		config.setStatus( status );
		
		notifyPropertyChanged( STATUS_PROPERTY, old, status );
	}

	public void setDetails(String details) {
		String old = getDetails();
		config.setDetails( details );
		
		notifyPropertyChanged( DETAILS_PROPERTY, old, details );
	}
	
	/**
	 * Appends the id without checking for duplicates; importRequirement calls hasTestCase before
	 * this.
	 */
	public void addTestCase( WsdlTestCase modelItem ) {
		String id = modelItem.getId();
		config.getTestCases().addEntry( id );
		
		modelItem.getTestSuite().addTestSuiteListener( testSuiteListener );
		modelItem.getTestSuite().getProject().addProjectListener( projectListener );
		
		notifyPropertyChanged( TESTCASES_PROPERTY, null, id );
	}
	
	public void addLink(String name, String link)
	{
		// Links keep insertion order, which is what the index-based getters and setters use.
		StringToStringMapConfig.Entry entry = config.getLinks().addNewEntry();
		entry.setKey( name );
		entry.setValue( link );
		
		notifyPropertyChanged( LINKS_PROPERTY, null, name );
	}
	
	public boolean hasTestCase( WsdlTestCase testCase ) {
		// Compares stored id strings, so it works even when the test case object was reloaded.
		return config.getTestCases().getEntryList().contains( testCase.getId() );
	}
	
	public WsdlTestCase removeTestCaseAt( int index ) {
		// Resolves the test case before removing its entry; the returned value is null if the id
		// no longer resolves.
		WsdlTestCase testCase = getTestCaseAt( index );
		String id = config.getTestCases().getEntryArray( index );
		config.getTestCases().removeEntry( index );
		
		if( config.getTestCases() == null ) {
			testCase.getTestSuite().removeTestSuiteListener( testSuiteListener );
			testCase.getTestSuite().getProject().removeProjectListener( projectListener );
		}
		
		notifyPropertyChanged( TESTCASES_PROPERTY, id, null );
		
		return testCase;
	}

	/**
	 * Fires an indexed change so listeners can tell which link row changed.
	 */
	public void setLinkLabelAt(String value, int ix) {
		String old = getLinkLabelAt( ix );
		config.getLinks().getEntryArray( ix ).setKey( value );
		fireIndexedPropertyChange( LINKLABEL_PROPERTY, ix, old, value );
		
	}

	public void setLinkAt(String value, int ix) {
		String old = getLinkAt( ix );
		config.getLinks().getEntryArray( ix ).setValue( value );
		fireIndexedPropertyChange( LINK_PROPERTY, ix, old, value );
	}
	
	public void removeLinkAt(int ix) {
		String label = getLinkLabelAt( ix );
	
		config.getLinks().removeEntry( ix );
		notifyPropertyChanged( LINKS_PROPERTY, label, null );
	}

	@Override
	public ModelItem getParent() {
		return projectRequirements.getProject();
	}

	/**
	 * Resolves every stored id, so the list can contain nulls for ids that no longer resolve.
	 */
	public List<TestCase> getTestCaseList()
	{
		List<TestCase> result = new ArrayList<TestCase>();
		for( int c = 0; c < getTestCaseCount(); c++ )
			result.add( getTestCaseAt( c ));
		
		return result;
	}
	
	/**
	 * Any test case removal in a watched suite triggers a full resync rather than removing just
	 * that test case.
	 */
	private final class InternalTestSuiteListener extends TestSuiteListenerAdapter {
		@Override
		public void testCaseRemoved(TestCase testCase) {
			syncTestCases();
		}
	}
	
	/**
	 * A whole suite removal triggers the same resync, since its test cases vanish without separate
	 * events here.
	 */
	private final class InternalProjectListener extends ProjectListenerAdapter {
		@Override
		public void testSuiteRemoved(TestSuite testSuite) {
			syncTestCases();
		}
	}

	public void release() {
		config.getTestCases().getEntryList();
		
		WsdlProject project = null;
		// Ids that no longer resolve are skipped, since there is no suite to detach from.
		for( int i = 0; i < config.getTestCases().sizeOfEntryArray(); i++ ) {
			WsdlTestCase testCase = getTestCaseAt( i );
			if( testCase == null )
				continue;
			testCase.getTestSuite().removeTestSuiteListener( testSuiteListener );
			project = testCase.getTestSuite().getProject();
		}
		
		// The project listener is removed once, using the project of the last test case that
		// resolved.
		if( project != null )
			project.removeProjectListener( projectListener );
	}
}
