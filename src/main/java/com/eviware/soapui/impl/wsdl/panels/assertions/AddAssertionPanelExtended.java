/*
 * Builds an add-assertion panel that puts a source and property selector above the inherited
 * category and assertion view. The source combo lists a null entry, the project, suite and test
 * case, and the enabled non-assertion steps before the assertion step. Picking a source fills the
 * property combo. Any change in either combo runs enableCategoriesAndAssertion, which updates the
 * assertable and then either shows a filtered category map or goes back to the empty card.
 * handleOk builds an AssertionEntry from the chosen source and property and attaches it to the
 * parent entry. buildContent must run before release, since it creates both combos.
 */
package com.eviware.soapui.impl.wsdl.panels.assertions;

import com.eviware.soapui.impl.wsdl.panels.assertions.support.AssertionEntrySupport;
import com.eviware.soapui.impl.wsdl.panels.assertions.support.ComboBoxRenderer;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.GroupAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntryMarker;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntrySource;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.FontFactory;
import com.welvitro.soapui.ui.components.LabelFactory;
import com.welvitro.soapui.ui.components.combobox.ComboBox;
import com.welvitro.soapui.ui.components.combobox.ComboBoxFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.apache.commons.collections.CollectionUtils;

/**
 * This class extends AddAssertionPanel, adding source selection, this is sources list, properties list and assertion
 * categories list.
 */
public class AddAssertionPanelExtended extends AddAssertionPanel {

	private static final long serialVersionUID = -2962445451644630093L;

	private static final MessageSupport messages = MessageSupport.getMessages( AddAssertionPanelExtended.class );

	/**
	 * Accessible name given to the source combo and passed to its accessible-state update.
	 */
	private static final String SOURCE = "Source ";

	private ComboBox sourceCombo;
	private ComboBox propertiesCombo;
	private AssertionTestStep assertionTestStep;
	private JPanel targetAssertionPanel;
	public static final String NO_SOURCE_SELECTED = "<Select Source>";
	/**
	 * Sole property item when the chosen source has no properties; isPropertySelected and
	 * isAssertionApplicable treat it like the placeholder.
	 */
	public static final String MISSING_PROPERTY = "Missing property";
	private SourceComboItemListener sourceComboItemListener = new SourceComboItemListener();
	private PropertiesComboItemListener propertiesComboItemListener = new PropertiesComboItemListener();
	/**
	 * Receives the new assertion in handleOk: either an AssertionTestStep or an AssertionEntry
	 * whose assertion is a GroupAssertion.
	 */
	private AssertionEntryMarker parentEntry;

	private static final String SOURCE_LABEL_TEXT = "Source:";
	private static final String PROPERTY_LABEL_TEXT = "Property:";

	private Border labelBorder = BorderFactory.createEmptyBorder(0, 0, 0, GlobalStyles.Gap.BASE);

	public AddAssertionPanelExtended( AssertionTestStep assertionTestStep, AssertionEntryMarker parentEntry ) {
		super( assertionTestStep );
		this.parentEntry = parentEntry;
		this.assertionTestStep = assertionTestStep;
		// Starts empty so the categories table lists nothing until a source enables it.
		categoriesAssertionsMap = Collections.emptySortedMap();
	}

	@Override
	public JComponent buildContent() {
		JPanel mainExtendedPanel = new JPanel( new BorderLayout() );
		mainExtendedPanel.add( buildSourceSelectionPanel(), BorderLayout.NORTH );
		mainExtendedPanel.add( super.buildContent(), BorderLayout.CENTER );

		cardLayout.show( cardPanel, "EMPTY" );
		getCategoriesListTable().setSelectable( false );
		initDialogActions();

		sourceCombo.setFocusable( true );
		propertiesCombo.setFocusable( true );

		sourceCombo.setFocusTraversalKeysEnabled( true );
		propertiesCombo.setFocusTraversalKeysEnabled( true );

		return mainExtendedPanel;
	}

	private JLabel createTitleLabel( String title ) {
		JLabel label = LabelFactory.createDefaultLabel( title );
		label.setFont( FontFactory.createSemibold( 14 ) );
		label.setBorder( labelBorder );
		return label;
	}

	private JPanel buildSourcePanel() {

		// The model holds the model items themselves, including a leading null, and the
		// ComboBoxRenderer draws them.
		sourceCombo = ComboBoxFactory.createComboBox( new DefaultComboBoxModel( getAssertableSourceNames().toArray() ) );

		sourceCombo.setRenderer( new ComboBoxRenderer( sourceCombo, sourceCombo.getStyle() ) );
		sourceCombo.addItemListener( sourceComboItemListener );
		sourceCombo.getAccessibleContext().setAccessibleName( SOURCE );
		UISupport.updateComboboxAccessibleState( sourceCombo, SOURCE );
		UISupport.setComboBoxArrowButtonNonFocusable( sourceCombo );

		JPanel sourcePanel = new JPanel( new BorderLayout() );
		sourcePanel.setBorder( BorderFactory.createEmptyBorder( GlobalStyles.Gap.BASE_AND_HALF,
				GlobalStyles.Gap.DOUBLE_AND_HALF,
				GlobalStyles.Gap.BASE_AND_HALF,
				GlobalStyles.Gap.DOUBLE_AND_HALF ) );
		sourcePanel.add( createTitleLabel( SOURCE_LABEL_TEXT ), BorderLayout.WEST );
		sourcePanel.add( sourceCombo, BorderLayout.CENTER );

		// The placeholder stays the only item, and the combo stays disabled, until a source with
		// properties is chosen.
		propertiesCombo = ComboBoxFactory.createComboBox( new DefaultComboBoxModel( new String[] { "<Select Property>" } ) );

		propertiesCombo.addItemListener( propertiesComboItemListener );
		propertiesCombo.setEnabled( false );

		JPanel propertyPanel = new JPanel( new BorderLayout() );
		propertyPanel.setBorder( BorderFactory.createEmptyBorder( GlobalStyles.Gap.BASE_AND_HALF,
				0,
				GlobalStyles.Gap.BASE_AND_HALF,
				GlobalStyles.Gap.DOUBLE_AND_HALF ) );
		propertyPanel.add( createTitleLabel( PROPERTY_LABEL_TEXT ), BorderLayout.WEST );
		propertyPanel.add( propertiesCombo, BorderLayout.CENTER );

		// One row, two columns, 5-pixel gaps: source half on the left, property half on the right.
		JPanel resultPanel = new JPanel( new GridLayout( 1, 2, 5, 5 ) );
		resultPanel.add( sourcePanel );
		resultPanel.add( propertyPanel );

		return resultPanel;
	}

	private Component buildSourceSelectionPanel() {
		targetAssertionPanel = new JPanel();
		targetAssertionPanel.setBorder( BorderFactory.createLineBorder( GlobalStyles.Common.LIGHT_BORDER_COLOR ) );
		targetAssertionPanel.setLayout( new BoxLayout( targetAssertionPanel, BoxLayout.Y_AXIS ) );

		targetAssertionPanel.add( buildSourcePanel() );

		return targetAssertionPanel;
	}

	/**
	 * Returns model items rather than strings, in this order: null, project, suite, test case,
	 * then the steps before the assertion step. Assertion steps and disabled steps are skipped.
	 * Example: steps [A, B (disabled), Assert, C] with Assert at index 2 yield only A, because C
	 * follows the assertion step.
	 */
	private List<TestModelItem> getAssertableSourceNames() {

		List<TestStep> testStepsList = assertionTestStep.getTestCase().getTestStepList();

		List<TestModelItem> sourceNames = new ArrayList<>();
		// The null entry keeps the combo starting with no source; selecting it makes the source
		// listener empty the property combo.
		sourceNames.add( null );
		sourceNames.add( assertionTestStep.getTestCase().getTestSuite().getProject() );
		sourceNames.add( assertionTestStep.getTestCase().getTestSuite() );
		sourceNames.add( assertionTestStep.getTestCase() );

		int indexOfAssertionStep = assertionTestStep.getTestCase().getIndexOfTestStep( assertionTestStep );
		for( int i = 0; i < indexOfAssertionStep; i++ ) {
			TestStep step = testStepsList.get( i );

			if( step instanceof AssertionTestStep || step.isDisabled() )
				continue;

			sourceNames.add( step );
		}

		return sourceNames;
	}


	/**
	 * The cast assumes the combo always has a selected string, which holds because each refill
	 * adds at least one item.
	 */
	private boolean isPropertySelected() {
		String selectedPropertyName = ( String )propertiesCombo.getSelectedItem();
		if( selectedPropertyName.equals( "<Select Property>" ) || selectedPropertyName.equals( MISSING_PROPERTY ) )
			return false;

		return true;
	}

	protected String getSelectedPropertyName() {
		return ( String )propertiesCombo.getSelectedItem();
	}

	protected TestModelItem getSelectedSource() {
		return ( TestModelItem )sourceCombo.getSelectedItem();
	}

	private void emptyPropertiesCombo() {
		propertiesCombo.removeAllItems();
		propertiesCombo.addItem( "<Select Property>" );
		propertiesCombo.setEnabled( false );
	}

	/**
	 * Swing fires DESELECTED for the old item before SELECTED for the new one, so the deselect
	 * half resets properties and re-evaluates enablement first.
	 */
	private class SourceComboItemListener implements ItemListener {
		@Override
		public void itemStateChanged( ItemEvent e ) {
			if( e.getStateChange() == ItemEvent.DESELECTED ) {
				emptyPropertiesCombo();
				enableCategoriesAndAssertion();
				return;
			}

			TestModelItem selectedSource = getSelectedSource();
			if( selectedSource != null ) {
				Map<String, TestProperty> properties = selectedSource.getProperties();
				if( !properties.isEmpty() ) {

					propertiesCombo.removeAllItems();
					// Only non-step sources get the placeholder, so a step always ends with a real
					// property selected.
					if( !( selectedSource instanceof TestStep ) )
						propertiesCombo.addItem( "<Select Property>" );

					for( TestProperty prop : properties.values() )
						propertiesCombo.addItem( prop.getName() );

					// Example: a step with Request and Response properties gets Response selected;
					// a step without Response keeps its first property, since setting a missing
					// placeholder does not change the selection.
					if( selectedSource instanceof TestStep && selectedSource.hasProperty( "Response" ) )
						propertiesCombo.setSelectedItem( "Response" );
					else
						propertiesCombo.setSelectedItem( "<Select Property>" );

					propertiesCombo.setEnabled( true );
				} else {
					propertiesCombo.removeAllItems();
					propertiesCombo.addItem( MISSING_PROPERTY );
				}

				// Runs after the property combo is refilled, so enablement reads the final
				// property.
				enableCategoriesAndAssertion();
			} else
				emptyPropertiesCombo();

		}
	}

	private class PropertiesComboItemListener implements ItemListener {
		@Override
		public void itemStateChanged( ItemEvent e ) {
			// Ignores the deselect half of a change so enablement is evaluated once, for the new
			// selection.
			if( e.getStateChange() == ItemEvent.DESELECTED )
				return;

			enableCategoriesAndAssertion();
		}
	}

	/**
	 * A WsdlTestStep source enables the assertion view whatever property is chosen; any other
	 * source needs a real property. Example: test case plus "<Select Property>" gives enable false
	 * and the EMPTY card. The assertable is updated whenever a source is set, even when the view
	 * stays disabled.
	 */
	private void enableCategoriesAndAssertion() {
		boolean enable = false;

		TestModelItem selectedSource = getSelectedSource();
		String selectedPropertyName = getSelectedPropertyName();

		if( selectedSource != null ) {
			enable = getSelectedSource() instanceof WsdlTestStep
					|| ( ( isPropertySelected() ) && !( getSelectedSource() instanceof WsdlTestStep ) );
			setAssertable( AssertionEntrySupport.getAssertable( selectedSource, selectedPropertyName, assertionTestStep ) );
		}

		if( enable ) {
			cardLayout.show( cardPanel, "ASSERTIONS" );
			categoriesAssertionsMap = getFilteredAssertionMap();
			// The category map must be rebuilt before counts are derived from it for the table.
			categoriesTableModel.setListEntriesSet( createCategoryWithFilteredNumber() );
			renderCategoriesTable();

			// Preselects the first category row.
			getCategoriesListTable().getSelectionModel().setSelectionInterval( 0, 0 );
			getCategoriesListTable().setSelectable( true );

			// Category row 1 is selectable only with a real property. remove(Integer.valueOf(1))
			// removes the value 1, not position 1.
			if( propertiesCombo.getSelectedItem().equals( "<Select Property>" )
					|| propertiesCombo.getSelectedItem().equals( MISSING_PROPERTY ) ) {
				List<Integer> list = getCategoriesListTable().getSelectableIndexes();
				list.remove( Integer.valueOf( 1 ) );
				getCategoriesListTable().setSelectableIndexes( list );
			} else {
				List<Integer> list = getCategoriesListTable().getSelectableIndexes();
				list.add( 1 );
				getCategoriesListTable().setSelectableIndexes( list );
			}


			renderAssertionGroup();
		} else {
			// Nothing usable is selected: block category selection and OK, and drop stale
			// assertions.
			getCategoriesListTable().setSelectable( false );
			setOkButtonEnabled( false );
			clearAssertionsList();
			cardLayout.show( cardPanel, "EMPTY" );
			cardPanel.repaint();
		}

	}

	/**
	 * Takes the category map for the current assertable and keeps only assertions that pass
	 * isAssertionApplicable. Categories left empty are dropped. LinkedHashMap keeps the source
	 * category order, and TreeSet re-sorts each set by the entries' natural order.
	 */
	private Map<String, SortedSet<AssertionListEntry>> getFilteredAssertionMap() {
		Map<String, SortedSet<AssertionListEntry>> filteredMap = new LinkedHashMap<>();
		Map<String, SortedSet<AssertionListEntry>> unfilteredMap = AssertionCategoryMapping
				.getCategoriesAssertionsMap( getAssertable(), recentAssertionHandler );

		for( Map.Entry<String, SortedSet<AssertionListEntry>> entry : unfilteredMap.entrySet() ) {
			SortedSet<AssertionListEntry> assertions = entry.getValue();
			if( CollectionUtils.isNotEmpty( assertions ) ) {
				SortedSet<AssertionListEntry> filteredSet = assertions.stream()
						.filter( ( assertion ) -> isAssertionApplicable( assertion.getTypeId() ) )
						.collect( Collectors.toCollection( TreeSet::new ) );
				if( CollectionUtils.isNotEmpty( filteredSet ) ) {
					filteredMap.put( entry.getKey(), filteredSet );
				}
			}
		}

		return filteredMap;
	}

	/**
	 * Resets both the stored map and the table model, and clears the selected panel and sections,
	 * before re-rendering.
	 */
	private void clearAssertionsList() {
		categoriesAssertionsMap = Collections.emptySortedMap();
		categoriesTableModel.setListEntriesSet( Collections.emptySortedMap() );
		selectedAssertionPanel = null;
		assertionSectionMap.clear();
		renderCategoriesTable();
		renderAssertionGroup();
	}

	protected void renderAssertionGroup() {
		buildAssertionList();
	}

	/**
	 * Checks against the current source and property selections.
	 */
	protected boolean isAssertionApplicable( String assertionType ) {
		return isAssertionApplicable( assertionType, getSelectedSource(), getSelectedPropertyName() );
	}

	/**
	 * Returns false for placeholder properties, for no assertable, or for an AssertionTestStep
	 * assertable. When the assertable is an AssertionEntrySource and the item is a TestModelItem,
	 * the registry judges by source and property; otherwise it judges by the assertable alone.
	 */
	protected boolean isAssertionApplicable( String assertionType, ModelItem modelItem, String property ) {
		if( "<Select Property>".equals( property ) || MISSING_PROPERTY.equals( property ) )
			return false;

		if( getAssertable() == null || getAssertable() instanceof AssertionTestStep )
			return false;

		if( getAssertable() instanceof AssertionEntrySource && modelItem instanceof TestModelItem )
			return TestAssertionRegistry.getInstance().canAssert( assertionType, ( TestModelItem )modelItem, property );
		else
			return TestAssertionRegistry.getInstance().canAssert( assertionType, getAssertable() );
	}

	/**
	 * Disposes the dialog first, then asks for a new name until one is unique or the prompt yields
	 * null. Returns true only when the assertion is attached.
	 */
	protected boolean handleOk() {

		dispose();

		String assertionName = selectedAssertionPanel.getEntry().getName();
		if( assertionName == null )
			return false;
		// The type id is looked up from the display name of the selected entry.
		String assertionType = TestAssertionRegistry.getInstance().getAssertionTypeForName( assertionName );

		String name = assertionName;
		do {
			if( assertionTestStep.checkForUniqueName( name ) ) {
				TestModelItem selectedSource = getSelectedSource();
				String selectedPropertyName = getSelectedPropertyName();
				AssertionEntry newEntry = AssertionEntry.buildAssertionEntry( assertionType, name, false, assertionTestStep,
						selectedSource, selectedPropertyName, parentEntry );
				WsdlMessageAssertion assertion = newEntry.getAssertion();

				boolean assertionAdded = false;
				// A non-configurable assertion is attached directly; a
				// configurable one is attached only if configure() is confirmed.
				boolean addingConfirmed = true;
				if( assertion.isConfigurable() ) {
					addingConfirmed = assertion.configure();
				}
				if( addingConfirmed ) {
					if( parentEntry instanceof AssertionTestStep )
						( ( AssertionTestStep )parentEntry ).addAssertionEntry( newEntry );
					else
						( ( GroupAssertion )( ( AssertionEntry )parentEntry ).getAssertion() )
								.addAssertionEntry( newEntry, parentEntry );
					// Records the original assertion name, not a renamed one, as recently used.
					recentAssertionHandler.add( assertionName );
					assertionAdded = true;
				}
				return assertionAdded;

			}
			// Suggests the original name followed by the number from suggestNumberAfterName; a
			// null answer ends the loop and handleOk returns false.
			name = UISupport.prompt( "Specify unique name of Assertion", "Rename Assertion",
					assertionName + assertionTestStep.suggestNumberAfterName( assertionType ) );

		} while( name != null );

		return false;
	}

	@Override
	public void release() {
		// Detaches the combo listeners; both combos exist only if buildContent has run.
		super.release();
		sourceCombo.removeItemListener( sourceComboItemListener );
		propertiesCombo.removeItemListener( propertiesComboItemListener );
	}

}
