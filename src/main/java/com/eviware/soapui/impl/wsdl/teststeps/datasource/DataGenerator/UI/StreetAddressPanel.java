/*
 * Builds the street address generator's form, whose own part is an optional maximum length: a
 * checkbox that switches the restriction on or off beside a spinner holding the limit. Both
 * controls are loaded from and written back to the descriptor's StreetProperties. Below them come
 * the base panel's duplicate controls, a sample field and the default button.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.StreetProperties;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.components.SimpleForm;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class StreetAddressPanel extends PropertyTypeBasePanel
{
	/**
	 * Tooltips and the row caption are looked up by key from this class's message bundle.
	 */
	private final static MessageSupport messages = MessageSupport.getMessages( StreetAddressPanel.class );

	static final String TYPE = "Street Address";

	private JCheckBox restrictLengthField;
	private JSpinner maxLengthSpinnerField;

	public StreetAddressPanel( GeneratorDescriptor descriptor )
	{
		super( descriptor );

		init();
	}

	private void init()
	{
		SimpleForm form = getForm();

		form.addSpace( 10 );

		appendMaxLength();
		appendDuplicate();
		appendSampleField( 17 );
		appendSetDefaultValueButton();
	}

	@Override
	protected String getPanelType()
	{
		return TYPE;
	}

	private void appendMaxLength()
	{
		final StreetProperties properties = ( StreetProperties )descriptor.getProperties();
		restrictLengthField = new JCheckBox();
		restrictLengthField.setToolTipText( messages.get( "StreetAddressPanel.Max.Length.Restrict.Field.Tooltip" ) );
		restrictLengthField.setSelected( properties.isLengthRestricted() );
		// The listener refers to maxLengthSpinnerField, which is assigned further down; that works
		// because it only runs on a click, after appendMaxLength has finished.
		restrictLengthField.addActionListener( new AbstractAction()
		{
			public void actionPerformed( ActionEvent e )
			{
				maxLengthSpinnerField.setEnabled( restrictLengthField.isSelected() );
				StreetProperties properties = ( StreetProperties )descriptor.getProperties();
				// Both the flag and the spinner's current number are stored, so turning the
				// restriction on also records the shown limit even if the spinner was never
				// touched.
				properties.restrictLength( restrictLengthField.isSelected() );
				properties.setMaxLength( ( ( SpinnerNumberModel )maxLengthSpinnerField.getModel() ).getNumber()
						.intValue() );
			}
		} );

		// The model starts at 20 and steps by 1 between 20 and 999999999, so the spinner offers no
		// limit below 20.
		maxLengthSpinnerField = TextFieldFactory.createSpinner( new SpinnerNumberModel( 20, 20, 999999999, 1 ) );
		maxLengthSpinnerField.setToolTipText( messages.get( "StreetAddressPanel.Max.Length.Value.Field.Tooltip" ) );
		maxLengthSpinnerField.setValue( properties.getMaxLength() );
		// The spinner is editable only while the restriction is on, matching the checkbox state.
		maxLengthSpinnerField.setEnabled( properties.isLengthRestricted() );
		maxLengthSpinnerField.addChangeListener( new ChangeListener()
		{
			public void stateChanged( ChangeEvent e )
			{
				StreetProperties properties = ( StreetProperties )descriptor.getProperties();
				// Each spinner change stores the new limit at once; this listener does not reload
				// a sample.
				properties.setMaxLength( ( ( SpinnerNumberModel )maxLengthSpinnerField.getModel() ).getNumber()
						.intValue() );

			}
		} );

		// Checkbox, a 5-pixel gap and spinner sit on one horizontal row so the form shows them
		// under a single caption.
		JPanel panel = new JPanel();
		panel.setLayout( new BoxLayout( panel, BoxLayout.X_AXIS ) );
		panel.add( restrictLengthField );
		panel.add( Box.createRigidArea( new Dimension( 5, 0 ) ) );
		panel.add( maxLengthSpinnerField );

		getForm().append( messages.get( "StreetAddressPanel.Max.Length" ), panel );

	}
}
