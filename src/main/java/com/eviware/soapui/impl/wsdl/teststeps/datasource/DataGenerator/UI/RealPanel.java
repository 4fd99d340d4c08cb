/*
 * Builds the Real page: a generation mode combo, minimum and maximum spinners, an increment text
 * field and a decimal-places spinner, followed by the base duplicate, sample and default-value
 * rows. Each control writes its value into the descriptor's RealProperties and reloads the sample
 * text. The min and max listeners keep the minimum at or below the maximum and clear the increment
 * when the two are equal, and the increment listener applies the same clearing. The needShowSample
 * flag suppresses sample reloads while one control sets another, so the listener of the user's own
 * edit does the single reload.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.RealProperties;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.components.SimpleForm;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class RealPanel extends PropertyTypeBasePanel {

	// Real panel
	private static final String TYPE = "Real";

	private static final String DPC_LABEL = "Decimal places count";
	private static final String DPC_HINT = "Set decimal places count";

	private JSpinner decimalPlacesCountSpinnerField;

	private static final String GENERATION_MODE_LABEL = "Generation mode";
	/**
	 * Index 0 is Random and index 1 Sequential; the listener treats index 1 as sequential mode.
	 */
	private final String[] GENERATION_MODE_LIST = new String[] { "Random", "Sequential" };
	private static final String GENERATION_MODE_HINT = "Select generation mode";

	private JComboBox generationModeComboBoxField;

	private static final String MINVALUE_LABEL = "Minimum value";
	private static final String MINVALUE_HINT = "Set minimum value";

	private JSpinner minimumValueSpinnerField;

	private static final String MAXVALUE_LABEL = "Maximum value";
	private static final String MAXVALUE_HINT = "Set maximum value";

	private JSpinner maximumValueSpinnerField;

	private static final String INCREMENT_LABEL = "Increment value";
	private static final String INCREMENT_HINT = "Set increment value";

	private JTextField incrementValueField;

	/**
	 * Cleared while code sets one control from another, so the listeners this triggers store their
	 * values without regenerating the sample; it is set back to true right after.
	 */
	protected boolean needShowSample=true;

	public RealPanel( GeneratorDescriptor descriptor ) {
		super( descriptor );
		init();
	}

	@SuppressWarnings( "deprecation" )
	protected void init() {
		SimpleForm form = getForm();

		form.addSpace( 10 );

		// The cast requires a descriptor holding RealProperties, otherwise ClassCastException is
		// thrown.
		final RealProperties properties = ( RealProperties )descriptor.getProperties();

		generationModeComboBoxField = form.appendComboBox( GENERATION_MODE_LABEL, GENERATION_MODE_LIST,
				GENERATION_MODE_HINT );

		// The mode is preselected before the listener is attached, so initialising does not write
		// back.
		generationModeComboBoxField.setSelectedItem( ( properties.isSequent() ? GENERATION_MODE_LIST[1]
				: GENERATION_MODE_LIST[0] ) );
		generationModeComboBoxField.addItemListener( new ItemListener() {
			@Override
			public void itemStateChanged( ItemEvent e ) {
				// Runs for both the DESELECTED and SELECTED events of one change; each reads the
				// current selected index, so the stored flag ends the same.
				properties.setSequent( generationModeComboBoxField.getSelectedIndex() == 1 );
				// incrementValueField is assigned later in init, before any user selection can
				// fire this listener; the increment is editable only in sequential mode.
				incrementValueField.setEnabled( properties.isSequent() );

				if (needShowSample)
					loadSampleTestArea( descriptor );
			}

		} );

		form.addSpace( 5 );

		form.append( MINVALUE_LABEL, getMinimumValueSpinnerControl() );

		form.addSpace( 5 );

		form.append( MAXVALUE_LABEL, getMaximumValueSpinnerControl() );

		form.addSpace( 5 );
		form.append( INCREMENT_LABEL, getIncrementValueSpinnerControl() );

		form.addSpace( 5 );

		// Hook for extra rows placed before the shared ones; this class adds the decimal-places
		// spinner.
		appendAdditionsFields( form );

		appendDuplicate();
		appendSampleField( 15 );
		appendSetDefaultValueButton();

		if (needShowSample)
			loadSampleTestArea( descriptor );
	}

	@Override
	protected String getPanelType() {
		return TYPE;
	}

	protected SpinnerNumberModel getMinSpinnerNumberModel() {
		RealProperties properties = ( RealProperties )descriptor.getProperties();

		// The spinner steps by 0.1 per click, with Long's range as its bounds.
		return new SpinnerNumberModel( properties.getMin(), Long.MIN_VALUE, Long.MAX_VALUE, 0.1 );
	}

	protected SpinnerNumberModel getMaxSpinnerNumberModel() {
		RealProperties properties = ( RealProperties )descriptor.getProperties();

		return new SpinnerNumberModel( properties.getMax(), Long.MIN_VALUE, Long.MAX_VALUE, 0.1 );
	}

	private JSpinner getMinimumValueSpinnerControl() {
		RealProperties properties = ( RealProperties )descriptor.getProperties();

		minimumValueSpinnerField = TextFieldFactory.createSpinner( getMinSpinnerNumberModel());
		minimumValueSpinnerField.setToolTipText( MINVALUE_HINT );
		// The value is set before the listener is attached, so it is not written back on
		// construction.
		minimumValueSpinnerField.setValue( properties.getMin() );

		minimumValueSpinnerField.addChangeListener( new ChangeListener() {
			@Override
			public void stateChanged( ChangeEvent e ) {
				Double min = getMinValue();
				Double max = getMaxValue();
				Double step  = getStepValue();

				// Equal bounds leave no room to step, so a nonzero increment is cleared: min 5,
				// max 5 and increment 1 set the field to 0.0, and the increment listener stores
				// 0.0 without reloading.
				if ((min.doubleValue()==max.doubleValue())&&step!=0.0)
				{
					needShowSample=false;
					incrementValueField.setText(Double.toString(0.0));
					needShowSample=true;
				}

				// A minimum above the maximum is clamped down to the maximum, and the clamped value
				// is the one stored below.
				if (min>max)
				{
					needShowSample=false;
					// The nested change event fired by this setValue stores the clamped value
					// while reloads are off.
					minimumValueSpinnerField.setValue(max);
					needShowSample=true;
					min = max;
				}

				RealProperties properties = ( RealProperties )descriptor.getProperties();
				properties.setMin( min );

				if (needShowSample)
					loadSampleTestArea( descriptor );
			}
		} );
		return minimumValueSpinnerField;
	}

	/**
	 * These read the spinner models directly, so they reflect the current UI values rather than
	 * the stored properties.
	 */
	Double getMinValue() {
		return ((SpinnerNumberModel)minimumValueSpinnerField.getModel()).getNumber().doubleValue();
	}

	Double getMaxValue() {
		return ((SpinnerNumberModel)maximumValueSpinnerField.getModel()).getNumber().doubleValue();
	}

	Double getStepValue() {
		// Blank text counts as 0.0; non-numeric text makes Double.valueOf throw
		// NumberFormatException.
		String incrementValueFieldText = incrementValueField.getText();
		if (!StringUtils.hasContent(incrementValueFieldText))
			return 0.0;
		return Double.valueOf(incrementValueFieldText);
	}

	private JSpinner getMaximumValueSpinnerControl() {
		RealProperties properties = ( RealProperties )descriptor.getProperties();

		maximumValueSpinnerField = TextFieldFactory.createSpinner( getMaxSpinnerNumberModel() );
		maximumValueSpinnerField.setToolTipText( MAXVALUE_HINT );
		maximumValueSpinnerField.setValue( properties.getMax() );

		maximumValueSpinnerField.addChangeListener( new ChangeListener() {
			@Override
			public void stateChanged( ChangeEvent e ) {
				Double min = getMinValue();
				Double max = getMaxValue();
				Double step  = getStepValue();

				if ((min.doubleValue()==max.doubleValue())&&step!=0.0)
				{
					needShowSample=false;
					incrementValueField.setText(Double.toString(0.0));
					needShowSample=true;
				}

				// A maximum below the minimum is raised to it: with min 10, typing max 4 stores
				// and shows 10.
				if (max<min)
				{
					needShowSample=false;
					maximumValueSpinnerField.setValue(min);
					needShowSample=true;
					max = min;
				}

				RealProperties properties = ( RealProperties )descriptor.getProperties();

				properties.setMax( max );

				if (needShowSample)
					loadSampleTestArea( descriptor );
			}

		} );

		return maximumValueSpinnerField;
	}

	private JTextField getIncrementValueSpinnerControl() {
		RealProperties properties = ( RealProperties )descriptor.getProperties();
		incrementValueField = new JTextField();
		// Fixed size lines the field up with the decimal-places spinner, which uses the same
		// dimensions.
		incrementValueField.setMaximumSize( new Dimension( 178, 20 ) );
		incrementValueField.setPreferredSize( new Dimension( 178, 20 ) );
		incrementValueField.setText( Double.toString( properties.getStep()) );
		incrementValueField.setToolTipText( INCREMENT_HINT );
		incrementValueField.setEnabled( properties.isSequent() );

		incrementValueField.getDocument().addDocumentListener( new DocumentListener() {
			@Override
			public void insertUpdate( DocumentEvent e ) {
				handler();
			}

			@Override
			public void removeUpdate( DocumentEvent e ) {
				handler();
			}

			@Override
			public void changedUpdate( DocumentEvent e ) {
				handler();
			}

			// Runs on every document change, including both halves of a setText: setting "1.0"
			// first removes the old text, which getStepValue reads as 0.0, and then inserts the
			// new text.
			void handler() {
				RealProperties properties = ( RealProperties )descriptor.getProperties();
				try {
					Double min = getMinValue();
					Double max = getMaxValue();
					double newValue =getStepValue();

					// Setting text from inside a document listener would change the document while
					// it is still notifying listeners, so the field is reset later on the EDT.
					if ((min.doubleValue()==max.doubleValue())&&newValue!=0.0)
					{
						newValue = 0.0;
						SwingUtilities.invokeLater( () -> {
							needShowSample=false;
							incrementValueField.setText(Double.toString(0.0));
							needShowSample=true;
						} );
					}

					// With equal bounds 0.0 is stored at once, before the deferred reset has
					// changed the field.
					properties.setStep( newValue );

				}
				catch( Exception le ) {
					// Unparsable text such as "abc" is replaced later on the EDT by the last
					// stored step, so the field returns to a valid number.
					SwingUtilities.invokeLater( () -> {
						incrementValueField.setText( Double.toString( properties.getStep()) );
						incrementValueField.invalidate();
					} );
				}

				// The sample reloads even after a parse failure, using the step stored earlier.
				if (needShowSample)
					loadSampleTestArea( descriptor );
			}
		} );

		return incrementValueField;
	}
	/**
	 * Changing the index fires the combo's item listener, so the mode is also stored and the
	 * increment field enabled or disabled.
	 */
	public void setGenerationMode( Integer index ) {
		generationModeComboBoxField.setSelectedIndex( index );
	}
	/**
	 * setValue fires the change listener, which applies the clamping and stores the value.
	 */
	public void setMinimumValue( double value ) {
		minimumValueSpinnerField.setValue( value );
	}

	public void setMaximumValue( double value ) {
		maximumValueSpinnerField.setValue( value );
	}

	/**
	 * Setting the text runs the increment document handler, which parses and stores the step.
	 */
	public void setIncrementValue( double value ) {
		incrementValueField.setText( Double.toString( value ) );
	}
	@SuppressWarnings( "deprecation" )
	@Override
	protected void setDefaultValue() {
		try {
			needShowSample = false;

			// Index 0x01 selects the second entry, Sequential, which also enables the increment
			// field.
			setGenerationMode(0x01);
			setMinimumValue( 1 );
			setMaximumValue( 100 );

			setIncrementValue( 1 );

			decimalPlacesCountSpinnerField.setValue(2);

			setDuplicateSelected(false);
			setDuplicateValue(1);

		}finally{
			needShowSample = true;
			loadSampleTestArea(descriptor);
		}
	}
	protected void appendAdditionsFields( SimpleForm form ) {
		form.append( DPC_LABEL, getDecimalPlacesCountSpinnerControl() );
		form.addSpace( 5 );
	}

	private JSpinner getDecimalPlacesCountSpinnerControl() {
		// Allows 0 to 999999999 decimal places in steps of 1, starting at 1 until the stored count
		// replaces it below.
		SpinnerNumberModel model = new SpinnerNumberModel( 1, 0, 999999999, 1 );
		decimalPlacesCountSpinnerField = TextFieldFactory.createSpinner( model );
		decimalPlacesCountSpinnerField.setMaximumSize( new Dimension( 178, 20 ) );
		decimalPlacesCountSpinnerField.setPreferredSize( new Dimension( 178, 20 ) );
		decimalPlacesCountSpinnerField.setToolTipText( DPC_HINT );
		RealProperties properties = ( RealProperties )descriptor.getProperties();
		decimalPlacesCountSpinnerField.setValue( properties.getDecimalDigitsAfterPoint() );

		decimalPlacesCountSpinnerField.addChangeListener( new ChangeListener() {
			@Override
			public void stateChanged( ChangeEvent e ) {
				RealProperties properties = ( RealProperties )descriptor.getProperties();
				// The Integer cast matches the model, which was built from int values.
				properties.setDecimalDigitsAfterPoint( ( Integer )decimalPlacesCountSpinnerField.getValue() );

				if (needShowSample)
					loadSampleTestArea( descriptor );
			}
		} );

		return decimalPlacesCountSpinnerField;
	}

}
