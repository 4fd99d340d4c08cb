/*
 * Lets the user re-point an existing assertion at a new source and property. The source can be the
 * project, test suite or test case, or an enabled non-assertion step placed before the assertion
 * step, and each offered property must be one the assertion's type can assert. buildActions
 * creates the OK action disabled, and buildContent builds both combos and preselects the
 * assertion's current source and property. Two item listeners then keep the property list and the
 * OK state in step with the selections. handleOk writes the choice back to the AssertionEntry,
 * re-evaluates it, detaches the listeners and may open the assertion's configuration.
 */
package com.eviware.soapui.impl.wsdl.panels.assertions;

import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.impl.wsdl.panels.assertions.support.AssertionEntrySupport;
import com.eviware.soapui.impl.wsdl.panels.assertions.support.ComboBoxRenderer;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.action.swing.DefaultActionList;
import com.welvitro.soapui.ui.components.combobox.ComboBox;
import com.welvitro.soapui.ui.components.combobox.ComboBoxFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class SourceAndPropertyDialog extends SimpleDialog
{
	/**
	 * Placeholder entry in the property combo; isAssertionApplicable always rejects it, so it can
	 * never enable OK.
	 */
	public static final String NO_PROPERTY_SELECTED = "<Select Property>";

	/**
	 * Property name used to look up a test step's response Assertable, and the prefix that routes
	 * names like "Response..." to that lookup.
	 */
	public static final String RESPONSE_PROPERTY = "Response";
	public static final String NO_SOURCE_SELECTED = "<Select Source>";
	public static final String MISSING_PROPERTY = "Missing property";

	private static final long serialVersionUID = -3321769206326935068L;
	private static final MessageSupport messages = MessageSupport.getMessages( SourceAndPropertyDialog.class );
	private AssertionEntry assertionEntry;
	private String assertionType;

	private ComboBox sourceCombo;
	private ComboBox propertiesCombo;

	private SourceComboItemListener sourceComboItemListener = new SourceComboItemListener();
	private PropertiesComboItemListener propertiesComboItemListener = new PropertiesComboItemListener();

	private JPanel targetAssertionPanel;
	private OKAction okAction;
	private JCheckBox openConfigurationCB;

	private static final String SOURCE_LABEL_ID = "SourceAndPropertyDialog.source_label";
	private static final String PROPERTY_LABEL_ID = "SourceAndPropertyDialog.property_label";
	private static final String OPEN_CONFIGURATION_LABEL_ID = "SourceAndPropertyDialog.open_configuration";

	public SourceAndPropertyDialog( AssertionEntry assertionEntry )
	{
		super( "Select Source and Property", "Select new valid source and property for the assertion ["
				+ assertionEntry.getAssertionName() + "]", "/soapui/steps/assertion.html#change" );
		this.assertionEntry = assertionEntry;
		// Cached assertion type, used by hasAssertableProperties to filter candidate sources.
		this.assertionType = assertionEntry.getAssertion().getConfig().getType();
	}

	/**
	 * In order to accomplish that divider between the two panels is located on half with of all, we use a GridLayout
	 * that keeps all components equal sized. By default we get a JComboBox taking the maximum size possible, but
	 * BorderLayout only if we specify it works that way. Thus, the advantage of using GridLayout as a base panel for
	 * JCombos is easy to see here. :-)
	 * 
	 * @return the panel that holds all relevant components for selecting a new source and property
	 */
	private JPanel buildSourcePanel()
	{
		// make layout for respective panels
		// build source part
		JLabel sourceLabel = new JLabel( messages.get( SOURCE_LABEL_ID ) );
		sourceLabel.setBorder( new EmptyBorder( 0, 0, 0, 5 ) );
		// Model is built from getAssertableSources, whose first entry is null, so the combo starts
		// with no source chosen.
		sourceCombo = ComboBoxFactory.createComboBox( new DefaultComboBoxModel( getAssertableSources().toArray() ) );
		sourceCombo.setRenderer( new ComboBoxRenderer( sourceCombo, sourceCombo.getStyle() ) );
		sourceCombo.addItemListener( sourceComboItemListener );
		JPanel sourcePanel = new JPanel( new BorderLayout() );
		sourcePanel.setBorder( new EmptyBorder( 20, 10, 20, 20 ) );
		sourcePanel.add( sourceLabel, BorderLayout.WEST );
		sourcePanel.add( sourceCombo, BorderLayout.CENTER );

		// build property part
		JLabel propertyLabel = new JLabel( messages.get( PROPERTY_LABEL_ID ) );
		propertyLabel.setBorder( new EmptyBorder( 0, 0, 0, 5 ) );
		List<String> propertiesList = new ArrayList<String>();
		// Until a source is chosen, the only item is the assertion's current property name, and
		// the combo stays disabled.
		propertiesList.add( assertionEntry.getPropertyName() );
		propertiesCombo = ComboBoxFactory.createComboBox( new DefaultComboBoxModel( propertiesList.toArray() ) );
		propertiesCombo.addItemListener( propertiesComboItemListener );
		propertiesCombo.setEnabled( false );
		JPanel propertyPanel = new JPanel( new BorderLayout() );
		propertyPanel.setBorder( new EmptyBorder( 20, 0, 20, 10 ) );
		propertyPanel.add( propertyLabel, BorderLayout.WEST );
		propertyPanel.add( propertiesCombo, BorderLayout.CENTER );

		JPanel resultPanel = new JPanel( new GridLayout( 1, 2, 5, 5 ) );
		resultPanel.add( sourcePanel );
		resultPanel.add( propertyPanel );

		return resultPanel;
	}

	@Override
	protected Component buildContent()
	{
		targetAssertionPanel = new JPanel( new BorderLayout() );
		targetAssertionPanel.setBorder( BorderFactory.createLineBorder( Color.BLACK ) );

		JPanel sourcePanel = buildSourcePanel();
		// Preselecting the current source fires the source listener, which refills the property
		// combo before the old property is reselected. okAction must already exist here, as
		// buildActions creates it.
		if( getCurrentSource() != null )
		{
			sourceCombo.setSelectedItem( getCurrentSource() );
			propertiesCombo.setSelectedItem( assertionEntry.getPropertyName() );
			propertiesCombo.setEnabled( true );
			okAction.setEnabled( true );
		}

		targetAssertionPanel.add( sourcePanel, BorderLayout.NORTH );

		JPanel comboPanel = new JPanel( new FlowLayout( FlowLayout.LEADING, 10, 8 ) );
		openConfigurationCB = new JCheckBox( messages.get( OPEN_CONFIGURATION_LABEL_ID ), true );
		comboPanel.add( openConfigurationCB, BorderLayout.CENTER );
		// Added without a constraint, so BorderLayout puts the checkbox row in the center, below
		// the selectors at NORTH.
		targetAssertionPanel.add( comboPanel );

		return targetAssertionPanel;
	}

	public ActionList buildActions( String helpUrl, boolean okAndCancel )
	{
		DefaultActionList actions = new DefaultActionList( "Actions" );

		if( helpUrl != null )
			actions.addAction( new ShowOnlineHelpAction( helpUrl ) );

		okAction = new OKAction( this );
		// OK starts disabled and is enabled only by buildContent or the listeners once a selection
		// is applicable.
		okAction.setEnabled( false );
		actions.addAction( okAction );

		if( okAndCancel )
		{
			actions.addAction( new CancelAction( this ) );
			// OK becomes the default action only when a Cancel button is also present.
			actions.setDefaultAction( okAction );
		}

		return actions;
	}

	private class SourceComboItemListener implements ItemListener
	{
		@Override
		public void itemStateChanged( ItemEvent e )
		{
			// Swing sends DESELECTED for the old item before SELECTED for the new one, so the list
			// is cleared here and refilled by the following SELECTED event.
			if( e.getStateChange() == ItemEvent.DESELECTED )
			{
				emptyPropertiesCombo();
				return;
			}

			TestModelItem selectedSource = getSelectedSource();
			if( selectedSource != null )
			{
				populatePropertiesCombo();
			}
			else
			{
				emptyPropertiesCombo();
			}
			// Evaluated after the refill, against whatever property the combo now selects. For a
			// test step that is the first filtered property, because no placeholder precedes it;
			// for other sources it is the placeholder, which keeps OK disabled.
			okAction.setEnabled( isAssertionApplicable( getSelectedSource(), getSelectedPropertyName() ) );
		}

	}

	private void emptyPropertiesCombo()
	{
		// Leaves only the placeholder selected and the combo disabled, so no property can be
		// picked without a source.
		propertiesCombo.removeAllItems();
		propertiesCombo.addItem( NO_PROPERTY_SELECTED );
		propertiesCombo.setEnabled( false );
	}

	private void populatePropertiesCombo()
	{
		TestModelItem selectedSource = getSelectedSource();
		if( selectedSource != null )
		{
			Map<String, TestProperty> properties = getFilteredProperties( selectedSource );
			// If no property of the source qualifies, the combo keeps its current items and
			// enabled state.
			if( !properties.isEmpty() )
			{
				propertiesCombo.removeAllItems();
				// Test steps get no placeholder, so their first assertable property becomes the
				// selection at once; other holders force an explicit choice.
				if( !( selectedSource instanceof WsdlTestStep ) )
					propertiesCombo.addItem( SourceAndPropertyDialog.NO_PROPERTY_SELECTED );
				for( TestProperty prop : properties.values() )
				{
					propertiesCombo.addItem( prop.getName() );
				}
				propertiesCombo.setEnabled( true );
			}
		}
	}

	private boolean hasAssertableProperties( TestModelItem source )
	{
		// A test step qualifies only if its "Response" Assertable exists and the registry accepts
		// it for this assertion type.
		if( source instanceof WsdlTestStep )
		{
			Assertable assertable = AssertionEntrySupport.getAssertable( source, RESPONSE_PROPERTY,
					assertionEntry.getAssertionTestStep() );
			if( ( assertable == null )
					|| !TestAssertionRegistry.getInstance().canAssert( assertionType, assertable ) )
				return false;
			else
				return true;
		}
		else
		{
			boolean hasAssertableProps = false;
			Map<String, TestProperty> props = source.getProperties();
			// Stops at the first property the registry accepts for this type; an empty property
			// map yields false.
			for( String propName : props.keySet() )
			{
				if( TestAssertionRegistry.getInstance().canAssert( assertionType, source, propName ) )
				{
					hasAssertableProps = true;
					break;
				}
			}
			return hasAssertableProps;
		}
	}

	/**
	 * Get source properties and remove props that cannot be asserted by selected assertion type.
	 * 
	 * @param selectedSource
	 * @return the filtered properties map
	 */
	private Map<String, TestProperty> getFilteredProperties( TestModelItem selectedSource )
	{
		// Assumes every offered source is a TestPropertyHolder. Entries are removed through the
		// iterator of the returned map, and that same map is handed back.
		Map<String, TestProperty> properties = ( ( TestPropertyHolder )selectedSource ).getProperties();
		Iterator<Map.Entry<String, TestProperty>> iterator = properties.entrySet().iterator();
		while( iterator.hasNext() )
		{
			Map.Entry<String, TestProperty> entry = iterator.next();
			if( !isAssertionApplicable( selectedSource, entry.getKey() ) )
			{
				iterator.remove();
			}
		}
		return properties;
	}

	private boolean isAssertionApplicable( TestModelItem source, String propertyName )
	{
		// Compared first, so the placeholder is rejected before any registry lookup.
		if( propertyName.equals( SourceAndPropertyDialog.NO_PROPERTY_SELECTED ) )
		{
			return false;
		}

		// Example: "Response" on a test step goes through the Assertable lookup, while "Request"
		// on the same step, or any name on a test case, goes to the property-based canAssert
		// check.
		if( source instanceof WsdlTestStep && propertyName.startsWith( SourceAndPropertyDialog.RESPONSE_PROPERTY ) )
		{
			Assertable assertable = AssertionEntrySupport.getAssertable( source, propertyName,
					assertionEntry.getAssertionTestStep() );
			return TestAssertionRegistry.getInstance().canAssert( assertionEntry.getAssertion().getConfig().getType(),
					assertable );
		}
		else
		{
			return TestAssertionRegistry.getInstance().canAssert( assertionEntry.getAssertion().getConfig().getType(),
					source, propertyName );
		}
	}

	private String getSelectedPropertyName()
	{
		// Returns the selected combo entry, which may be the placeholder.
		return ( String )propertiesCombo.getSelectedItem();
	}

	private TestModelItem getSelectedSource()
	{
		// Returns null while the leading null entry is selected.
		return ( TestModelItem )sourceCombo.getSelectedItem();
	}

	private class PropertiesComboItemListener implements ItemListener
	{

		@Override
		public void itemStateChanged( ItemEvent e )
		{
			// Only SELECTED events matter, because each selection change also sends a DESELECTED
			// event for the previous item.
			if( e.getStateChange() == ItemEvent.DESELECTED )
			{
				return;
			}

			okAction.setEnabled( isAssertionApplicable( getSelectedSource(), getSelectedPropertyName() ) );
		}

	}

	protected boolean handleOk()
	{
		// OK is enabled only when isAssertionApplicable accepts the pair, so a source is selected
		// here and getId is reached with a non-null item.
		assertionEntry.changeSourceAndProperty( getSelectedSource().getId(), getSelectedPropertyName() );
		assertionEntry.reevalute();
		// Listeners are detached after the change is applied, so later combo changes no longer
		// toggle the OK action.
		sourceCombo.removeItemListener( sourceComboItemListener );
		propertiesCombo.removeItemListener( propertiesComboItemListener );
		// The assertion is configured only when the checkbox, on by default, is ticked and the
		// assertion reports itself configurable.
		if( openConfigurationCB.isSelected() )
		{
			WsdlMessageAssertion assertion = assertionEntry.getAssertion();
			if( assertion.isConfigurable() )
			{
				assertion.configure();
			}
		}
		return true;
	}

	@SuppressWarnings( "unchecked" )
	private List<TestModelItem> getAssertableSources()
	{
		AssertionTestStep assertionTestStep = assertionEntry.getAssertionTestStep();
		List<TestStep> testStepsList = assertionTestStep.getTestCase().getTestStepList();
		List<TestModelItem> sourceNames = new ArrayList<TestModelItem>();
		// A leading null entry gives the combo a "no source" state; getCurrentSource skips it.
		sourceNames.add( null );
		// Order of entries is project, test suite, test case, then the qualifying steps in
		// test-case order; each is added only if hasAssertableProperties accepts it.
		if( hasAssertableProperties( assertionTestStep.getTestCase().getTestSuite().getProject() ) )
			sourceNames.add( assertionTestStep.getTestCase().getTestSuite().getProject() );
		if( hasAssertableProperties( ( assertionTestStep.getTestCase().getTestSuite() ) ) )
			sourceNames.add( ( assertionTestStep.getTestCase().getTestSuite() ) );
		if( hasAssertableProperties( ( assertionTestStep.getTestCase() ) ) )
			sourceNames.add( ( assertionTestStep.getTestCase() ) );
		int indexOfAssertionStep = assertionTestStep.getTestCase().getIndexOfTestStep( assertionTestStep );
		// Only steps before the assertion step are offered. Example: with the assertion step at
		// index 3, steps 0 to 2 are checked, and assertion steps and disabled steps among them are
		// skipped.
		for( int i = 0; i < indexOfAssertionStep; i++ )
		{
			TestStep step = testStepsList.get( i );
			if( !( step instanceof AssertionTestStep ) )
			{
				if( !step.isDisabled() && hasAssertableProperties( step ) )
				{
					sourceNames.add( step );
				}
			}
		}
		return sourceNames;
	}

	private TestModelItem getCurrentSource()
	{
		// Rebuilds the candidate list on each call and matches by id against the entry's stored
		// source id; returns null when the old source is no longer a candidate.
		for( TestModelItem item : getAssertableSources() )
		{
			if( item == null )
			{
				continue;
			}
			if( item.getId().equals( assertionEntry.getSourceId() ) )
			{
				return item;
			}
		}
		return null;
	}
}
