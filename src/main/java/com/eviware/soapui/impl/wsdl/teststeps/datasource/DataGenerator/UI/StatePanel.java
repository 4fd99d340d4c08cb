/*
 * Builds the state generator's form from the descriptor's StateProperties: a read-only country
 * combo and a state-name-format combo whose changes are written back to the properties and trigger
 * a sample reload. The two selected indexes are handed to the base panel through getArg1 and
 * getArg2, and setDefaultValue resets the format along with the duplicate settings.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.StateGeneratedValueProvider;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.StateProperties;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.StateProviderSettings;
import com.eviware.soapui.support.components.SimpleForm;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

public class StatePanel extends PropertyTypeBasePanel
{
	private static final String TYPE = "State";

	private static final String COUNTRY_LABEL = "Country";
	private static final String COUNTRY_HINT = "Select country";

	private JComboBox countryComboBoxField;

	private static final String STATENAMEFORMAT_LABEL = "State name format";
	private final String[] STATENAME_FORMAT = new String[] { "Full", "Abbreviated" };
	private static final String STATENAMEFORMAT_HINT = "Select state name format";

	private JComboBox statenameFormaComboBoxField;

	public StatePanel( GeneratorDescriptor descriptor )
	{
		super( descriptor );

		init();
	}

	private void init()
	{
		SimpleForm form = getForm();

		form.addSpace( 10 );

		final StateProperties properties = ( StateProperties )descriptor.getProperties();

		countryComboBoxField = form.appendComboBox( COUNTRY_LABEL, StateGeneratedValueProvider.COUNTRY_LIST,
				COUNTRY_HINT );
		countryComboBoxField.setSelectedItem( properties.getCountry() );
		// Disabled, so the combo only shows the stored country and the user cannot change it here.
		countryComboBoxField.setEnabled( false );

		form.addSpace( 5 );

		statenameFormaComboBoxField = form.appendComboBox( STATENAMEFORMAT_LABEL, STATENAME_FORMAT, STATENAMEFORMAT_HINT );
		// Preselection works only when the stored format's toString equals one of the
		// STATENAME_FORMAT strings.
		statenameFormaComboBoxField.setSelectedItem( properties.getFormat().toString() );
		statenameFormaComboBoxField.addItemListener( new ItemListener()
		{
			public void itemStateChanged( ItemEvent e )
			{
				if( e.getStateChange() == ItemEvent.SELECTED )
				{
					// valueOf needs the combo text to equal an enum constant name exactly, "Full"
					// or "Abbreviated"; any other text throws IllegalArgumentException.
					properties.setFormat( StateProviderSettings.StateFormat.valueOf( statenameFormaComboBoxField.getSelectedItem()
							.toString() ) );
					loadSampleTestArea( descriptor );
				}
			}
		} );
		form.addSpace( 5 );
		appendDuplicate();
		appendSampleField( 15 );
		appendSetDefaultValueButton();

		loadSampleTestArea( descriptor );
	}

	@Override
	protected void setDefaultValue()
	{
		// If the combo is already at index 0 no item event fires and the listener neither stores
		// nor reloads, so the explicit reload below covers that case.
		statenameFormaComboBoxField.setSelectedIndex( 0 );
		setDuplicateSelected( false );
		setDuplicateValue( 1 );

		// getPanelType here returns the constant TYPE, so this reload always runs.
		if( getPanelType() != null )
		{
			loadSampleTestArea( descriptor );
		}

	}

	@Override
	protected String getPanelType()
	{
		return TYPE;
	}

	@Override
	protected int getArg1()
	{
		return countryComboBoxField.getSelectedIndex();
	}

	@Override
	protected int getArg2()
	{
		// Index 0 is "Full" and 1 is "Abbreviated", following the order of STATENAME_FORMAT.
		return statenameFormaComboBoxField.getSelectedIndex();
	}
}
