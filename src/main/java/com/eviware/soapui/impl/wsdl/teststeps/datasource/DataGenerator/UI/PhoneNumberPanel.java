/*
 * Builds the Phone Number page on top of the shared base panel: a format combo box, then the base
 * duplicate, sample and default-value rows. Picking a format writes the chosen pattern into the
 * descriptor's PhoneNumberProperties and regenerates the sample text. The base reset path calls
 * back into setDefaultPrefix, which returns the combo to its first pattern. The selected combo
 * index also serves as the sample type.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.PhoneNumberProperties;
import com.eviware.soapui.support.components.SimpleForm;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

public class PhoneNumberPanel extends PropertyTypeBasePanel {

	private static final String TYPE = "Phone Number";
	private static final String FORMAT_LABEL = "Number format";

	/**
	 * Patterns offered in the format combo; index 0 is the reset value, and the selected index is
	 * what getSampleType reports.
	 */
	public static final String[] FORMAT_TYPE = new String[] { "XXX-XXX-XXXX", "+1 XXX-XXX-XXXX",
		"+1 (XXX)-XXX-XXXX", "+X XXX-XXX-XXXX", "+X (XXX)-XXX-XXXX" };
	private static final String FORMAT_HINT = "Select number format";

	private JComboBox formatComboBoxField;

	public PhoneNumberPanel( GeneratorDescriptor descriptor ) {
		super( descriptor );
		init();
	}

	private void init() {

		SimpleForm form = getForm();
		form.addSpace( 10 );

		formatComboBoxField = form.appendComboBox( FORMAT_LABEL, FORMAT_TYPE, FORMAT_HINT );

		// The cast requires a descriptor holding PhoneNumberProperties; any other properties type
		// throws ClassCastException here.
		final PhoneNumberProperties properties = ( PhoneNumberProperties )descriptor.getProperties();

		// The stored template is preselected before the listener is attached, so this initial
		// selection neither writes back nor reloads the sample.
		formatComboBoxField.setSelectedItem( properties.getPhoneNumberTemplate() );
		formatComboBoxField.addItemListener( new ItemListener() {
			public void itemStateChanged( ItemEvent e ) {
				// A selection change fires a DESELECTED event for the old item and a SELECTED one
				// for the new, so reacting only to SELECTED stores and regenerates once per
				// change.
				if( e.getStateChange() == ItemEvent.SELECTED ) {
					properties.setPhoneNumberTemplate( formatComboBoxField.getSelectedItem().toString() );
					descriptor.setProperties( properties );
					loadSampleTestArea( descriptor );
				}
			}
		} );

		form.addSpace( 5 );

		appendDuplicate();
		appendSampleField( 15 );
		appendSetDefaultValueButton();

		// This must follow appendSampleField, because loadSampleTestArea writes into the text area
		// that call creates.
		loadSampleTestArea( descriptor );
	}

	@Override
	protected void setDefaultPrefix() {
		// When this changes the selection it fires the item listener, so the reset also stores the
		// first pattern in the properties.
		formatComboBoxField.setSelectedIndex( 0 );
	}

	@Override
	protected int getSampleType() {
		return formatComboBoxField.getSelectedIndex();
	}

	@Override
	protected String getPanelType() {
		return TYPE;
	}

}
