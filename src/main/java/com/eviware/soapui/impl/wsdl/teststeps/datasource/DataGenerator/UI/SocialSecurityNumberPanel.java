/*
 * Builds the settings form for the social security number generator: a one-entry format combo
 * preselected from the descriptor's SSNProperties, then the base panel's duplicate controls,
 * sample field and default button, then an initial sample load.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.SSNProperties;
import com.eviware.soapui.support.components.SimpleForm;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

public class SocialSecurityNumberPanel extends PropertyTypeBasePanel
{
	private static final String TYPE = "Social Security Number";

	private static final String COUNTRY_LABEL = "Format";
	public static final String[] COUNTRY_NAME = {"United States"};
	private static final String COUNTRY_HINT = "Select country";
	private JComboBox countryComboBoxField;

	public SocialSecurityNumberPanel( GeneratorDescriptor descriptor )
	{
		super( descriptor );

		init();
	}

	private void init()
	{
		SimpleForm form = getForm();
		form.addSpace( 10 );

		countryComboBoxField = form.appendComboBox( COUNTRY_LABEL, COUNTRY_NAME, COUNTRY_HINT );
		SSNProperties props = ( SSNProperties )descriptor.getProperties();
		countryComboBoxField.setSelectedItem( props.getCountry() );
		countryComboBoxField.addItemListener( new ItemListener()
		{
			public void itemStateChanged( ItemEvent e )
			{
				// A combo change fires a DESELECTED event for the old item and a SELECTED one for
				// the new; reacting only to SELECTED reloads the sample once per change.
				if( e.getStateChange() == ItemEvent.SELECTED )
				{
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
	protected void setDefaultPrefix()
	{
		countryComboBoxField.setSelectedIndex( 0 );
	}

	@Override
	protected int getSampleType()
	{
		// With a single entry in COUNTRY_NAME, this is 0 while that entry is selected, or -1 when
		// nothing is selected.
		return countryComboBoxField.getSelectedIndex();
	}

	@Override
	protected String getPanelType()
	{
		return TYPE;
	}
}
