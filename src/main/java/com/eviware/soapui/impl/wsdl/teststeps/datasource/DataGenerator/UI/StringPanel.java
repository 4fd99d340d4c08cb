/*
 * Builds the string generator's form over the descriptor's PasswordProperties: two spinners for
 * the minimum and maximum character count and four checkboxes choosing letters, digits, spaces and
 * punctuation marks. Every control writes its value straight into the properties and then reloads
 * the sample, unless the needShowSample flag is off. That flag is cleared while several values
 * change together or while a spinner clamps itself, so the batch ends in one reload instead of one
 * per change. The spinner listeners keep the minimum no greater than the maximum by pulling the
 * edited spinner back to the other one's value.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.PasswordProperties;
import com.eviware.soapui.support.components.SimpleForm;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class StringPanel extends PropertyTypeBasePanel
{
	private static final String TYPE = "String";

	private static final String MINCHAR_LABEL = "Minimum characters";
	private static final String MINCHAR_HINT = "Set minimum characters";

	private JSpinner minCharJSpinnerField;

	private static final String MAXCHAR_HINT = "Set maximum characters";

	private static final String MAXCHAR_LABEL = "Maximum characters";

	private JSpinner maxCharJSpinnerField;

	private static final String CHEK_HINT = "Indicate if used";

	private static final String LETTERS_LABEL = "Letters";
	private static final String LETTERS_LABEL_DESCRIPTION = "Check to use letters in the string";

	private JCheckBox lettersCheckBoxField;

	private static final String DIGITS_LABEL = "Digits";
	private static final String DIGITS_LABEL_DESCRIPTION = "Check to use digits in the string";
	private JCheckBox digitsCheckBoxField;

	private static final String SPACES_LABEL = "Spaces";
	private static final String SPACES_LABEL_DESCRIPTION = "Check to use spaces in the string";
	private JCheckBox spacesCheckBoxField;

	private static final String PUNCTMARKS_LABEL = "Punctuation marks";
	private static final String PUNCTMARKS_LABEL_DESCRIPTION = "Check to use punctuation marks in the string";

	private JCheckBox punctnmarksCheckBoxField;
	/**
	 * Guards every reload in the listeners; any code that clears it must restore it in a finally
	 * block, or samples would stop refreshing for the life of the panel.
	 */
	private boolean needShowSample = true;

	public StringPanel( GeneratorDescriptor descriptor )
	{
		super( descriptor );

		init();
	}

	private void init()
	{
		SimpleForm form = getForm();

		form.addSpace( 10 );

		// The min spinner is created before the max spinner; its listener reads the max spinner
		// but only runs on later changes, by which time both exist.
		form.append( MINCHAR_LABEL, getminCharJSpinnerControl() );
		form.addSpace( 5 );
		form.append( MAXCHAR_LABEL, getmaxCharJSpinnerControl() );
		form.addSpace( 5 );

		// Each checkbox is added with the shared CHEK_HINT tooltip and a 5-pixel spacer after it.
		lettersCheckBoxField = appendCheckBox( LETTERS_LABEL, LETTERS_LABEL_DESCRIPTION );
		digitsCheckBoxField = appendCheckBox( DIGITS_LABEL, DIGITS_LABEL_DESCRIPTION );
		spacesCheckBoxField = appendCheckBox( SPACES_LABEL, SPACES_LABEL_DESCRIPTION );
		punctnmarksCheckBoxField = appendCheckBox( PUNCTMARKS_LABEL, PUNCTMARKS_LABEL_DESCRIPTION );

		PasswordProperties properties = ( PasswordProperties )descriptor.getProperties();
		// The stored choices override whatever state appendCheckBox gave each checkbox.
		lettersCheckBoxField.setSelected( properties.isUseLetters() );
		digitsCheckBoxField.setSelected( properties.isUseDigits() );
		spacesCheckBoxField.setSelected( properties.isUseSpaces() );
		punctnmarksCheckBoxField.setSelected( properties.isUsePunctuationMarks() );

		// Clicking a checkbox fires an action event, so these listeners run on user clicks;
		// programmatic setSelected calls do not reach them.
		lettersCheckBoxField.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{

				PasswordProperties properties = ( PasswordProperties )descriptor.getProperties();
				properties.setUseLetters( lettersCheckBoxField.isSelected() );

				if( needShowSample )
				{
					loadSampleTestArea( descriptor );
				}
			}
		} );

		digitsCheckBoxField.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				PasswordProperties properties = ( PasswordProperties )descriptor.getProperties();
				properties.setUseDigits( digitsCheckBoxField.isSelected() );

				if( needShowSample )
				{
					loadSampleTestArea( descriptor );
				}
			}
		} );

		spacesCheckBoxField.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				PasswordProperties properties = ( PasswordProperties )descriptor.getProperties();
				properties.setUseSpaces( spacesCheckBoxField.isSelected() );
				if( needShowSample )
				{
					loadSampleTestArea( descriptor );
				}
			}
		} );

		punctnmarksCheckBoxField.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				PasswordProperties properties = ( PasswordProperties )descriptor.getProperties();
				properties.setUsePunctuationMarks( punctnmarksCheckBoxField.isSelected() );
				if( needShowSample )
				{
					loadSampleTestArea( descriptor );
				}
			}
		} );

		appendDuplicate();
		appendSampleField( 15 );
		appendSetDefaultValueButton();

		loadSampleTestArea( descriptor );
	}

	@Override
	protected void setDefaultValue()
	{
		try
		{
			needShowSample = false;

			// These spinner changes do fire the change listeners, which store 1 and 8 in the
			// properties, but the cleared flag keeps them from reloading.
			minCharJSpinnerField.setValue( 1 );
			maxCharJSpinnerField.setValue( 8 );
			lettersCheckBoxField.setSelected( true );
			digitsCheckBoxField.setSelected( true );
			spacesCheckBoxField.setSelected( true );
			punctnmarksCheckBoxField.setSelected( true );
			// setSelected on a checkbox fires no action event, so the four flags have to be
			// written to the properties here by hand.
			PasswordProperties properties = ( PasswordProperties )descriptor.getProperties();
			properties.setUseLetters( true );
			properties.setUseDigits( true );
			properties.setUseSpaces( true );
			properties.setUsePunctuationMarks( true );
			setDuplicateSelected( false );
			setDuplicateValue( 1 );
		}
		finally
		{
			// Restoring the flag in finally keeps the panel refreshing even if a step above
			// throws; the single reload then shows all the defaults at once.
			needShowSample = true;
			loadSampleTestArea( descriptor );
		}
	}

	@Override
	protected String getPanelType()
	{
		return TYPE;
	}

	private SpinnerNumberModel getSpinnerNumberModel()
	{
		// A new model per call, so the two spinners never share one; each runs from 1 to 999999999
		// in steps of 1, starting at 1.
		return new SpinnerNumberModel( 1, 1, 999999999, 1 );
	}

	// =======================min char
	private JSpinner getminCharJSpinnerControl()
	{
		minCharJSpinnerField = TextFieldFactory.createSpinner( getSpinnerNumberModel() );
		minCharJSpinnerField.setToolTipText( MINCHAR_HINT );
		PasswordProperties properties = ( PasswordProperties )descriptor.getProperties();
		// The stored value is loaded before the listener is attached, so no listener runs while
		// the max spinner field is still unassigned.
		minCharJSpinnerField.setValue( properties.getMinCharacterCount() );
		minCharJSpinnerField.addChangeListener( new ChangeListener()
		{
			public void stateChanged( ChangeEvent e )
			{
				int min = ( ( SpinnerNumberModel )minCharJSpinnerField.getModel() ).getNumber().intValue();
				int max = ( ( SpinnerNumberModel )maxCharJSpinnerField.getModel() ).getNumber().intValue();

				// Example: with max at 3, typing 5 into min sets min back to 3; that setValue
				// re-enters this listener, which sees 3 not above 3, stores 3 and skips the
				// reload, after which this call stores 3 again and reloads once.
				if( min > max )
				{
					try
					{
						needShowSample = false;
						minCharJSpinnerField.setValue( max );
					}
					finally
					{
						needShowSample = true;
					}
				}
				// The value is read back from the model because the clamp above may have replaced
				// what the user typed.
				PasswordProperties properties = ( PasswordProperties )descriptor.getProperties();
				properties
						.setMinCharacterCount( ( ( SpinnerNumberModel )minCharJSpinnerField.getModel() ).getNumber()
								.intValue() );

				if( needShowSample )
				{
					loadSampleTestArea( descriptor );
				}
			}
		} );
		return minCharJSpinnerField;
	}

	// =======================max char
	private JSpinner getmaxCharJSpinnerControl()
	{
		maxCharJSpinnerField = TextFieldFactory.createSpinner( getSpinnerNumberModel() );
		maxCharJSpinnerField.setToolTipText( MAXCHAR_HINT );
		PasswordProperties properties = ( PasswordProperties )descriptor.getProperties();
		// As with the min spinner, loading before the listener is attached keeps the listener from
		// running during construction.
		maxCharJSpinnerField.setValue( properties.getMaxCharacterCount() );
		maxCharJSpinnerField.addChangeListener( new ChangeListener()
		{
			public void stateChanged( ChangeEvent e )
			{
				int min = ( ( SpinnerNumberModel )minCharJSpinnerField.getModel() ).getNumber().intValue();
				int max = ( ( SpinnerNumberModel )maxCharJSpinnerField.getModel() ).getNumber().intValue();

				// Mirror of the min check: with min at 6, lowering max to 4 sets max back to 6,
				// and only the outer call reloads the sample.
				if( max < min )
				{
					try
					{
						needShowSample = false;
						maxCharJSpinnerField.setValue( min );
					}
					finally
					{
						needShowSample = true;
					}
				}

				PasswordProperties properties = ( PasswordProperties )descriptor.getProperties();
				properties.setMaxCharacterCount( ( ( SpinnerNumberModel )maxCharJSpinnerField.getModel() ).getNumber()
						.intValue() );

				if( needShowSample )
				{
					loadSampleTestArea( descriptor );
				}
			}
		} );

		return maxCharJSpinnerField;
	}

	private JCheckBox appendCheckBox( String caption, String label )
	{
		SimpleForm form = getForm();
		JCheckBox checkBox = form.appendCheckBox( caption, label, true );
		checkBox.setToolTipText( CHEK_HINT );
		form.addSpace( 5 );
		return checkBox;
	}
}
