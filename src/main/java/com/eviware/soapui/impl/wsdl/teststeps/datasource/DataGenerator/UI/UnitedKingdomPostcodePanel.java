/*
 * Builds the UK postcode generator's form: a combo of the formats in
 * UKPostCodeValueProvider.FORMAT_TYPE, preselected from the descriptor's UKPostCodesProperties,
 * plus the base panel's duplicate controls, sample field and default button. Choosing a format
 * replaces the descriptor's properties and reloads the sample, and the chosen index is reported
 * through getSampleType.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UKPostCodeValueProvider;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UKPostCodesProperties;
import com.eviware.soapui.support.components.SimpleForm;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

public class UnitedKingdomPostcodePanel extends PropertyTypeBasePanel
{
	private static final String TYPE = "United Kingdom Postcode";
	private static final String FORMAT_LABEL = "Code format";
	private static final String FORMAT_HINT = "Select properties format";
	private JComboBox formatComboBoxField;

	public UnitedKingdomPostcodePanel( GeneratorDescriptor descriptor )
	{
		super( descriptor );
		init();
	}

	private void init()
	{
		SimpleForm form = getForm();

		form.addSpace( 10 );

		UKPostCodesProperties properties = ( UKPostCodesProperties )descriptor.getProperties();

		formatComboBoxField = form.appendComboBox( FORMAT_LABEL, UKPostCodeValueProvider.FORMAT_TYPE, FORMAT_HINT );
		formatComboBoxField.setSelectedItem( properties.getPostCodeTemplate() );
		formatComboBoxField.addItemListener( new ItemListener()
		{
			@Override
			public void itemStateChanged( ItemEvent e )
			{
				// Only the SELECTED half of a change is handled, so each new choice rebuilds the
				// properties and reloads the sample once.
				if( e.getStateChange() == ItemEvent.SELECTED )
				{
					// Instead of editing the current object, a new UKPostCodesProperties is built
					// and set on the descriptor, so later reads of descriptor.getProperties() see
					// this instance, not the one read in init.
					UKPostCodesProperties properties = new UKPostCodesProperties();
					properties.setPostCodeTemplate( formatComboBoxField.getSelectedItem().toString() );
					descriptor.setProperties( properties );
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
		// Selecting index 0 fires the item listener only when another entry was selected, which
		// then stores the first format and reloads the sample.
		formatComboBoxField.setSelectedIndex( 0 );
	}

	@Override
	protected int getSampleType()
	{
		// Returns -1 if nothing is selected.
		return formatComboBoxField.getSelectedIndex();
	}

	@Override
	protected String getPanelType()
	{
		return TYPE;
	}
}
