/*
 * Builds the US ZIP code generator's form: a format combo over FORMAT_TYPE, preselected from the
 * descriptor's USZipCodeProperties, plus the base panel's duplicate controls, sample field and
 * default button. Choosing a format writes its text into the existing properties object and
 * reloads the sample.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.USZipCodeProperties;
import com.eviware.soapui.support.components.SimpleForm;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

public class UnitedStatesZIPCodePanel extends PropertyTypeBasePanel
{
	private static final String TYPE = "United States ZIP Code";

	private static final String FORMAT_LABEL = "Code format";
	/**
	 * Index 0 is "All", 1 is "XXXXX" and 2 is "XXXXX-XXXX"; getSampleType reports these indexes,
	 * so reordering the array changes the number returned for a given format.
	 */
	public static final String[] FORMAT_TYPE = {"All", "XXXXX", "XXXXX-XXXX"};
	private static final String FORMAT_HINT = "Select properties format";
	private JComboBox formatComboBoxField;

	public UnitedStatesZIPCodePanel( GeneratorDescriptor descriptor )
	{
		super( descriptor );

		init();
	}

	private void init()
	{
		SimpleForm form = getForm();

		form.addSpace( 10 );

		USZipCodeProperties properties = ( USZipCodeProperties )descriptor.getProperties();

		formatComboBoxField = form.appendComboBox( FORMAT_LABEL, FORMAT_TYPE, FORMAT_HINT );
		// The stored format is matched by equals against the three strings in FORMAT_TYPE.
		formatComboBoxField.setSelectedItem( properties.getFormat() );
		formatComboBoxField.addItemListener( new ItemListener()
		{
			public void itemStateChanged( ItemEvent e )
			{
				if( e.getStateChange() == ItemEvent.SELECTED )
				{
					// The properties are fetched again on each event and edited in place, so the
					// descriptor keeps the same object.
					USZipCodeProperties properties = ( USZipCodeProperties )descriptor.getProperties();
					properties.setFormat( formatComboBoxField.getSelectedItem().toString() );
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
		// Resets to "All"; the listener stores it and reloads only if a different format was
		// selected before.
		formatComboBoxField.setSelectedIndex( 0 );
	}

	@Override
	protected int getSampleType()
	{
		return formatComboBoxField.getSelectedIndex();
	}

	@Override
	protected String getPanelType()
	{
		return TYPE;
	}

}
