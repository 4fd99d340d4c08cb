/*
 * Builds the Swing settings form for the date-and-time generator and writes each edit straight
 * into the descriptor's DateTimeProperties, refreshing the sample area after most edits. The
 * minimum and maximum values are each split into a day picker and a time-only spinner. getDateTime
 * merges each pair into one Calendar, and the four on...Changed handlers keep min no later than
 * max by pulling the edited side back and saving the result. All handlers share two flags:
 * needToHandleChangingValue is cleared while a handler sets controls itself, so the nested change
 * events do not correct again. needShowSample is false during construction and setDefaultValue,
 * which suppresses repeated sample refreshes. The days, hours, minutes and seconds step spinners
 * are enabled only in sequential mode, index 1 of the mode list.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.DateSetting;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.DateTimeGeneratedValueProvider;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.DateTimeProperties;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.components.SimpleForm;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.Document;

import org.jdesktop.swingx.JXDatePicker;

/**
 * Every handler casts descriptor.getProperties() to DateTimeProperties and fetches it again on
 * each event rather than keeping a reference.
 */
public class DateAndTimePanel extends PropertyTypeBasePanel
{
	private static final String TYPE = "Date and Time";
	private static final String DATETIME_FORMAT_LABEL = "Date/time format";
	private static final String FORMAT_STRING_LABEL = "Format string";
	private static final String GENERATION_MODE_LABEL = "Generation mode";
	private static final String MINVALUE_LABEL = "Minimum value";
	private static final String MAXVALUE_LABEL = "Maximum value";
	private static final String INCREMENT_VALUE_LABEL = "Increment value";
	private static final String DAYS_LABEL = "Day(s)";
	private static final String HOURS_LABEL = "Hour(s)";
	private static final String MINUTES_LABEL = "Minute(s)";
	private static final String SECONDS_LABEL = "Second(s)";
	private static final String DATETIME_FORMAT_HINT = "Select state name format";
	private static final String FORMAT_STRING_HINT = "Enter custom format string";
	private static final String GENERATION_MODE_HINT = "Select generation mode";
	private static final String MIN_VALUE_DATE_HINT = "Set minimum value of date";
	private static final String MIN_VALUE_TIME_HINT = "Set minimum value of time";
	private static final String MAX_VALUE_DATE_HINT = "Set maximum value of date";
	private static final String MAX_VALUE_TIME_HINT = "Set maximum value of time";
	private static final String INCREMENT_HINT = "Set increment";
	/**
	 * The single pattern given to both date pickers, so they show and parse only day, month and
	 * year; the time of day comes from the spinners.
	 */
	private static final String[] DATE_FORMAT = new String[] {"dd.MM.yyyy"};

	private JComboBox datetimeFormatComboBoxField;
	private JTextField formatStringTextField;
	private JComboBox generationModeComboBoxField;
	private JXDatePicker minValueDatePickerField;
	private JXDatePicker maxValueDatePickerField;
	private JSpinner minValueSpinnerField;
	private JSpinner maxValueSpinnerField;
	private JSpinner daysSpinnerField;
	private JSpinner hoursSpinnerField;
	private JSpinner minutesSpinnerField;
	private JSpinner secondsSpinnerField;
	private JLabel daysLabel;
	private JLabel hoursLabel;
	private JLabel minutesLabel;
	private JLabel secondsLabel;

	// flag for turns on sample field show
	private boolean needShowSample = false;
	// flag for blocking value change handling while values are corrected programmatically
	private boolean needToHandleChangingValue = false;


	public DateAndTimePanel( GeneratorDescriptor descriptor )
	{
		super( descriptor );

		// init runs while both flags are still false, so the flag-guarded listeners fired while
		// the controls are built neither correct min/max nor refresh the sample; the flags are
		// switched on only afterwards.
		init();
		needShowSample = true;
		needToHandleChangingValue = true;
	}


	private void init()
	{
		SimpleForm form = getForm();

		form.addSpace( 10 );

		// Assumes the descriptor holds DateTimeProperties; the initial value of each control is
		// read from it here.
		DateTimeProperties properties = ( DateTimeProperties )descriptor.getProperties();

		// init panel
		datetimeFormatComboBoxField = form.appendComboBox(
				DATETIME_FORMAT_LABEL, DateSetting.getDisplayStrings(), DATETIME_FORMAT_HINT );
		// Selected before the listener below is attached, so loading the stored format neither
		// writes it back nor triggers a sample.
		datetimeFormatComboBoxField.setSelectedItem( properties.getFormat()
				.getDisplayString() );
		// Refreshes the sample on every selection, whatever needShowSample holds. Choosing the
		// custom entry enables the pattern field and copies its current text into the properties,
		// so a pattern typed earlier takes effect at once.
		datetimeFormatComboBoxField.addItemListener( new ItemListener()
		{
			@Override
			public void itemStateChanged( ItemEvent e )
			{
				DateTimeProperties properties = ( DateTimeProperties )descriptor.getProperties();
				properties.setFormat( DateSetting.getValueByDisplayString(
						datetimeFormatComboBoxField.getSelectedItem().toString() ) );

				// The pattern field is editable only while the custom entry is selected; the same
				// test runs below to set its initial state.
				formatStringTextField.setEnabled( DateSetting.formatCustom
						.getDisplayString().equals(
								datetimeFormatComboBoxField.getSelectedItem()
										.toString() ) );

				// save custom format to properties (if custom format is selected)
				if( DateSetting.formatCustom.getDisplayString().equals(
						datetimeFormatComboBoxField.getSelectedItem()
								.toString() ) )
				{
					properties.setCustomFormat( formatStringTextField
							.getText() );
				}

				loadSampleTestArea( descriptor );
			}
		} );

		form.addSpace( 5 );
		formatStringTextField = form.appendTextField( FORMAT_STRING_LABEL,
				FORMAT_STRING_HINT );
		// Filled before its document listener is added, so loading the stored pattern does not
		// save it back.
		formatStringTextField.setText( properties.getCustomFormat() );
		formatStringTextField.setEnabled( DateSetting.formatCustom
				.getDisplayString().equals(
						datetimeFormatComboBoxField.getSelectedItem()
								.toString() ) );
		// Every text change is saved as the custom format, whichever format is selected, so the
		// pattern is kept when the user switches away from the custom entry and back.
		formatStringTextField.getDocument().addDocumentListener(
				new DocumentListenerAdapter()
				{
					public void update( Document document )
					{
						// save custom format to properties
						DateTimeProperties properties = ( DateTimeProperties )descriptor
								.getProperties();
						properties.setCustomFormat( formatStringTextField
								.getText() );

						// show sample
						if( needShowSample )
						{
							loadSampleTestArea( descriptor );
						}
					}
				} );

		form.addSpace( 5 );
		generationModeComboBoxField = form.appendComboBox( GENERATION_MODE_LABEL,
				DateTimeGeneratedValueProvider.GENERATION_MODE_LIST,
				GENERATION_MODE_HINT );
		// Index 1 of the mode list means sequential generation: isSequent true selects it here,
		// and selecting it sets isSequent in the listener below.
		generationModeComboBoxField
				.setSelectedItem( properties.isSequent() ? DateTimeGeneratedValueProvider.GENERATION_MODE_LIST[1]
						: DateTimeGeneratedValueProvider.GENERATION_MODE_LIST[0] );
		generationModeComboBoxField.addItemListener( new ItemListener()
		{
			@Override
			public void itemStateChanged( ItemEvent e )
			{
				DateTimeProperties properties = ( DateTimeProperties )descriptor.getProperties();
				properties.setSequent( generationModeComboBoxField.getSelectedIndex() == 1 );

				// turn on/turn off steps of days, hours, minutes and seconds
				makeIncrementionStepsEnabled( properties.isSequent() );

				// show sample
				if( needShowSample )
				{
					loadSampleTestArea( descriptor );
				}
			}

		} );

		form.addSpace( 5 );
		// The min controls are created while the max controls are still null; their handlers read
		// both pairs, which works only because needToHandleChangingValue stays false until
		// construction ends.
		form.append( MINVALUE_LABEL, getMinDateTimePanel() );

		form.addSpace( 5 );
		form.append( MAXVALUE_LABEL, getMaxDateTimePanel() );

		form.addSpace( 5 );
		form.append( INCREMENT_VALUE_LABEL, getDaysPanel() );

		form.addSpace( 5 );
		// Empty captions keep the hours, minutes and seconds rows under the one increment caption.
		form.append( "", getHoursPanel() );

		form.addSpace( 5 );
		form.append( "", getMinutesPanel() );

		form.addSpace( 5 );
		form.append( "", getSecondsPanel() );

		form.addSpace( 5 );

		// turn on/turn off steps of days, hours, minutes and seconds
		makeIncrementionStepsEnabled( properties.isSequent() );

		appendDuplicate();
		appendSampleField( 8 );
		appendSetDefaultValueButton();

		// When init is called from the constructor needShowSample is still false, so no sample is
		// loaded at that point.
		if( needShowSample )
		{
			loadSampleTestArea( descriptor );
		}
	}


	/**
	 * Enables or greys out the four step spinners and their labels together; callers pass
	 * isSequent because the steps only matter in sequential mode.
	 */
	private void makeIncrementionStepsEnabled( boolean enabled )
	{
		daysSpinnerField.setEnabled( enabled );
		daysLabel.setEnabled( enabled );

		hoursSpinnerField.setEnabled( enabled );
		hoursLabel.setEnabled( enabled );

		minutesSpinnerField.setEnabled( enabled );
		minutesLabel.setEnabled( enabled );

		secondsSpinnerField.setEnabled( enabled );
		secondsLabel.setEnabled( enabled );
	}


	/**
	 * Resets the controls and lets their listeners store the new values into the properties. The
	 * try/finally restores needShowSample even if a setter throws, and a single sample refresh is
	 * done near the end.
	 */
	@Override
	protected void setDefaultValue()
	{
		try
		{
			// disable showing sample to avoid multiple showing
			needShowSample = false;

			// init panel with default values
			datetimeFormatComboBoxField.setSelectedIndex( 5 );
			// When this changes the selection, the mode listener stores sequent as true and
			// enables the step spinners.
			generationModeComboBoxField.setSelectedIndex( 1 );

			// Handlers are off while both pairs are set, so a half-updated min and max are not
			// compared and corrected against each other.
			needToHandleChangingValue = false;
			minValueDatePickerField.setDate( new Date( System.currentTimeMillis() ) );
			minValueSpinnerField.getModel().setValue(
					new Date( System.currentTimeMillis() ) );

			// 24 * 60 * 60 * 1000 = 86,400,000 ms, one day, which fits in an int before being
			// added to the long. Max therefore starts on the day after min at about the same time
			// of day.
			maxValueDatePickerField.setDate( new Date( System.currentTimeMillis()
					+ 24 * 60 * 60 * 1000 ) );
			maxValueSpinnerField.getModel().setValue(
					new Date( System.currentTimeMillis() ) );

			// With the handlers back on, these two calls check the pairs in order and save min and
			// max into the properties. Because min is a day before max, each takes its no-conflict
			// path.
			needToHandleChangingValue = true;
			onMinDateChanged();
			onMaxDateChanged();

			// The days step is left unchanged; the listeners of these spinners save the values but
			// skip the sample while needShowSample is false.
			hoursSpinnerField.setValue( 12 );
			minutesSpinnerField.setValue( 24 );
			secondsSpinnerField.setValue( 12 );

			setDuplicateSelected( false );
			setDuplicateValue( 1 );

			if( getPanelType() != null )
			{
				loadSampleTestArea( descriptor );
			}
		}
		finally
		{
			// enable showing sample again
			needShowSample = true;
		}
	}


	@Override
	protected String getPanelType()
	{
		return TYPE;
	}


	/**
	 * Builds the days step row: a spinner over -99999..99999 in steps of 1, seeded from the stored
	 * step, followed by its label. The stored step must lie in that range, since
	 * SpinnerNumberModel rejects an initial value outside its bounds.
	 */
	private JPanel getDaysPanel()
	{
		JPanel panel = new JPanel();
		panel.setLayout( new BoxLayout( panel, BoxLayout.X_AXIS ) );

		DateTimeProperties properties = ( DateTimeProperties )descriptor.getProperties();

		SpinnerNumberModel model = new SpinnerNumberModel( properties.getStepDays(),
				-99999, 99999, 1 );
		daysSpinnerField = TextFieldFactory.createSpinner( model );
		JSpinner.DefaultEditor de = ( JSpinner.DefaultEditor )daysSpinnerField
				.getEditor();
		de.getTextField().setHorizontalAlignment( JTextField.LEFT );
		daysSpinnerField.setToolTipText( INCREMENT_HINT );
		daysSpinnerField.addChangeListener( new ChangeListener()
		{
			@Override
			public void stateChanged( ChangeEvent e )
			{
				// load new value of days changing step to properties
				DateTimeProperties properties = ( DateTimeProperties )descriptor.getProperties();
				// The cast relies on the model holding Integer values.
				properties.setStepDays( ( Integer )daysSpinnerField.getValue() );

				// show change value in panel
				if( needShowSample )
				{
					loadSampleTestArea( descriptor );
				}
			}
		} );

		panel.add( daysSpinnerField );
		panel.add( Box.createRigidArea( new Dimension( 5, 0 ) ) );

		daysLabel = new JLabel( DAYS_LABEL );
		panel.add( daysLabel );

		return panel;
	}


	/**
	 * Same layout and range as the days row, bound to the hours step.
	 */
	private JPanel getHoursPanel()
	{
		JPanel panel = new JPanel();
		panel.setLayout( new BoxLayout( panel, BoxLayout.X_AXIS ) );

		DateTimeProperties properties = ( DateTimeProperties )descriptor.getProperties();

		SpinnerNumberModel model = new SpinnerNumberModel( properties.getStepHours(),
				-99999, 99999, 1 );
		hoursSpinnerField = TextFieldFactory.createSpinner( model );
		JSpinner.DefaultEditor de = ( JSpinner.DefaultEditor )hoursSpinnerField
				.getEditor();
		de.getTextField().setHorizontalAlignment( JTextField.LEFT );
		hoursSpinnerField.setToolTipText( INCREMENT_HINT );
		hoursSpinnerField.addChangeListener( new ChangeListener()
		{
			@Override
			public void stateChanged( ChangeEvent e )
			{
				// load new value of hours changing step to properties
				DateTimeProperties properties = ( DateTimeProperties )descriptor.getProperties();
				properties.setStepHours( ( Integer )hoursSpinnerField.getValue() );

				// show change value in panel
				if( needShowSample )
				{
					loadSampleTestArea( descriptor );
				}
			}
		} );

		panel.add( hoursSpinnerField );
		panel.add( Box.createRigidArea( new Dimension( 5, 0 ) ) );

		hoursLabel = new JLabel( HOURS_LABEL );
		panel.add( hoursLabel );

		return panel;
	}


	/**
	 * Same layout and range as the days row, bound to the minutes step.
	 */
	private JPanel getMinutesPanel()
	{
		JPanel panel = new JPanel();
		panel.setLayout( new BoxLayout( panel, BoxLayout.X_AXIS ) );

		DateTimeProperties properties = ( DateTimeProperties )descriptor.getProperties();

		SpinnerNumberModel model = new SpinnerNumberModel(
				properties.getStepMins(), -99999, 99999, 1 );
		minutesSpinnerField = TextFieldFactory.createSpinner( model );
		JSpinner.DefaultEditor de = ( JSpinner.DefaultEditor )minutesSpinnerField
				.getEditor();
		de.getTextField().setHorizontalAlignment( JTextField.LEFT );
		minutesSpinnerField.setToolTipText( INCREMENT_HINT );
		minutesSpinnerField.addChangeListener( new ChangeListener()
		{
			@Override
			public void stateChanged( ChangeEvent e )
			{
				// load new value of minutes changing step to properties
				DateTimeProperties properties = ( DateTimeProperties )descriptor.getProperties();
				properties.setStepMins( ( Integer )minutesSpinnerField.getValue() );

				// show change value in panel
				if( needShowSample )
				{
					loadSampleTestArea( descriptor );
				}
			}
		} );

		panel.add( minutesSpinnerField );
		panel.add( Box.createRigidArea( new Dimension( 5, 0 ) ) );

		minutesLabel = new JLabel( MINUTES_LABEL );
		panel.add( minutesLabel );

		return panel;
	}


	/**
	 * Same layout and range as the days row, bound to the seconds step.
	 */
	private JPanel getSecondsPanel()
	{
		JPanel panel = new JPanel();
		panel.setLayout( new BoxLayout( panel, BoxLayout.X_AXIS ) );

		DateTimeProperties properties = ( DateTimeProperties )descriptor.getProperties();

		SpinnerNumberModel model = new SpinnerNumberModel( properties.getStepSeconds(),
				-99999, 99999, 1 );
		secondsSpinnerField = TextFieldFactory.createSpinner( model );
		JSpinner.DefaultEditor de = ( JSpinner.DefaultEditor )secondsSpinnerField
				.getEditor();
		de.getTextField().setHorizontalAlignment( JTextField.LEFT );
		secondsSpinnerField.setToolTipText( INCREMENT_HINT );
		secondsSpinnerField.addChangeListener( new ChangeListener()
		{
			@Override
			public void stateChanged( ChangeEvent e )
			{
				// load new value of seconds changing step to properties
				DateTimeProperties properties = ( DateTimeProperties )descriptor.getProperties();
				properties.setStepSeconds( ( Integer )secondsSpinnerField.getValue() );

				// show change value in panel
				if( needShowSample )
				{
					loadSampleTestArea( descriptor );
				}
			}
		} );

		panel.add( secondsSpinnerField );
		panel.add( Box.createRigidArea( new Dimension( 5, 0 ) ) );

		secondsLabel = new JLabel( SECONDS_LABEL );
		panel.add( secondsLabel );

		return panel;
	}


	/**
	 * Runs when the min picker's editor reports a change. If the merged min is later than the
	 * merged max, both min controls are set to max and max is saved as min. Otherwise the min
	 * spinner is set to the merged value, so its full Date carries the picked day. Example: a min
	 * one day after max, both at 10:00, becomes max's day at 10:00.
	 */
	private void onMinDateChanged()
	{
		// skip handling while values are corrected programmatically
		if( needToHandleChangingValue )
		{
			DateTimeProperties properties = ( DateTimeProperties )descriptor
					.getProperties();

			// get the selected value
			Calendar dateTimeMin = getDateTime( minValueDatePickerField
					.getDate(),
					( ( SpinnerDateModel )minValueSpinnerField.getModel() )
							.getDate() );
			Calendar dateTimeMax = getDateTime( maxValueDatePickerField
					.getDate(),
					( ( SpinnerDateModel )maxValueSpinnerField.getModel() )
							.getDate() );

			// Cleared before the corrections because setting the picker and spinner fires their
			// listeners again; those nested calls then only refresh the sample.
			needToHandleChangingValue = false;

			// compareTo yields 1 only when min is strictly later than max; equal values are
			// accepted.
			if( dateTimeMin.compareTo( dateTimeMax ) == 1 )
			{
				// eliminating conflict
				minValueDatePickerField.setDate( dateTimeMax.getTime() );
				minValueSpinnerField.getModel().setValue( dateTimeMax.getTime() );

				needToHandleChangingValue = true;

				// save max date and time as the new min
				properties.setMinDate( dateTimeMax );
			}
			else
			{
				// correcting time in spinner
				minValueSpinnerField.getModel().setValue( dateTimeMin.getTime() );

				needToHandleChangingValue = true;

				properties.setMinDate( dateTimeMin );
			}
		}

		// update data sample
		if( needShowSample )
		{
			loadSampleTestArea( descriptor );
		}
	}


	/**
	 * Runs when the min time spinner changes. It merges and checks like onMinDateChanged, but with
	 * no conflict it copies the merged value into the picker instead, so the picker's Date also
	 * carries the spinner's time. Example: min 14:00 and max 09:00 on the same day make min 09:00.
	 */
	private void onMinTimeChanged()
	{
		// skip handling while values are corrected programmatically
		if( needToHandleChangingValue )
		{
			DateTimeProperties properties = ( DateTimeProperties )descriptor
					.getProperties();

			SpinnerDateModel minSpinnerModel = ( SpinnerDateModel )minValueSpinnerField
					.getModel();

			// get the selected value
			Calendar dateTimeMin = getDateTime( minValueDatePickerField
					.getDate(),
					minSpinnerModel.getDate() );
			Calendar dateTimeMax = getDateTime( maxValueDatePickerField
					.getDate(),
					( ( SpinnerDateModel )maxValueSpinnerField.getModel() )
							.getDate() );

			if( dateTimeMin.compareTo( dateTimeMax ) == 1 )
			{
				needToHandleChangingValue = false;

				// eliminating conflict
				minSpinnerModel.setValue( dateTimeMax.getTime() );
				minValueDatePickerField.setDate( dateTimeMax.getTime() );

				needToHandleChangingValue = true;

				// save max date and time as the new min
				properties.setMinDate( dateTimeMax );
			}
			else
			{
				needToHandleChangingValue = false;

				// correcting time in date picker
				minValueDatePickerField.setDate( dateTimeMin.getTime() );

				needToHandleChangingValue = true;

				properties.setMinDate( dateTimeMin );
			}
		}

		// update data sample
		if( needShowSample )
		{
			loadSampleTestArea( descriptor );
		}
	}


	private JPanel getMinDateTimePanel()
	{
		JPanel panel = new JPanel();
		panel.setLayout( new BoxLayout( panel, BoxLayout.X_AXIS ) );

		DateTimeProperties properties = ( DateTimeProperties )descriptor.getProperties();

		// date
		minValueDatePickerField = getDatePickerControl( MIN_VALUE_DATE_HINT );
		minValueDatePickerField.setDateInMillis( DateTimeGeneratedValueProvider
				.convertDateToMillis( properties.getMinDate() ) );
		// The listener is registered for every property change of the picker's editor, not for one
		// named property, so each such event runs onMinDateChanged.
		minValueDatePickerField.getEditor().addPropertyChangeListener(
				new PropertyChangeListener()
				{
					@Override
					public void propertyChange( PropertyChangeEvent evt )
					{
						onMinDateChanged();
					}
				} );

		panel.add( minValueDatePickerField );
		panel.add( Box.createRigidArea( new Dimension( 5, 0 ) ) );

		// Null start and end leave the spinner unbounded. Its model holds a full Date seeded from
		// the stored min, and the HH:mm:ss editor shows only the time part that getDateTime uses.
		minValueSpinnerField = TextFieldFactory.createSpinner( new SpinnerDateModel(
				properties.getMinDate().getTime(), null, null,
				Calendar.MONTH ) );
		minValueSpinnerField.setToolTipText( MIN_VALUE_TIME_HINT );
		JSpinner.DateEditor de = new JSpinner.DateEditor( minValueSpinnerField,
				"HH:mm:ss" );
		minValueSpinnerField.setEditor( de );
		minValueSpinnerField.addChangeListener( new ChangeListener()
		{
			@Override
			public void stateChanged( ChangeEvent e )
			{
				onMinTimeChanged();
			}
		} );

		panel.add( minValueSpinnerField );

		return panel;
	}


	/**
	 * Runs on changes from the max picker's editor. Max is saved as it stands only if it is
	 * strictly later than min. If it equals or precedes min, the max picker is set to the merged
	 * min and min is saved as max; the max spinner is left as it was.
	 */
	private void onMaxDateChanged()
	{
		// skip handling while values are corrected programmatically
		if( needToHandleChangingValue )
		{
			DateTimeProperties properties = ( DateTimeProperties )descriptor.getProperties();

			// get the selected value
			Calendar dateTimeMax = getDateTime( maxValueDatePickerField.getDate(),
					( ( SpinnerDateModel )maxValueSpinnerField.getModel() )
							.getDate() );
			Calendar dateTimeMin = getDateTime( minValueDatePickerField.getDate(),
					( ( SpinnerDateModel )minValueSpinnerField.getModel() )
							.getDate() );

			if( dateTimeMax.compareTo( dateTimeMin ) == 1 )
			{
				// saving current max date and time
				properties.setMaxDate( dateTimeMax );
			}
			else
			{
				needToHandleChangingValue = false;

				// correcting date in date picker
				maxValueDatePickerField.setDate( dateTimeMin.getTime() );

				needToHandleChangingValue = true;

				properties.setMaxDate( dateTimeMin );
			}
		}

		// update data sample
		if( needShowSample )
		{
			loadSampleTestArea( descriptor );
		}
	}


	/**
	 * Runs when the max spinner changes. A max earlier than min moves both max controls to min and
	 * saves min. Otherwise the merged max is copied into the picker so both controls hold the same
	 * instant, then saved. Example: max 08:00 with min 09:00 on the same day becomes 09:00.
	 */
	private void onMaxTimeChanged()
	{
		// skip handling while values are corrected programmatically
		if( needToHandleChangingValue )
		{
			DateTimeProperties properties = ( DateTimeProperties )descriptor.getProperties();

			SpinnerDateModel maxSpinnerModel = ( SpinnerDateModel )maxValueSpinnerField
					.getModel();
			// get the selected value
			Calendar dateTimeMax = getDateTime( maxValueDatePickerField
					.getDate(), maxSpinnerModel.getDate() );
			Calendar dateTimeMin = getDateTime( minValueDatePickerField
					.getDate(), ( ( SpinnerDateModel )minValueSpinnerField
					.getModel() ).getDate() );

			if( dateTimeMax.compareTo( dateTimeMin ) == -1 )
			{
				needToHandleChangingValue = false;

				// eliminating conflict
				maxSpinnerModel.setValue( dateTimeMin.getTime() );
				maxValueDatePickerField.setDate( dateTimeMin.getTime() );

				needToHandleChangingValue = true;

				// fix current max date and time
				properties.setMaxDate( dateTimeMin );
			}
			else
			{
				// correcting time in date picker
				needToHandleChangingValue = false;

				// fix current max date and time
				maxValueDatePickerField.setDate( dateTimeMax.getTime() );

				needToHandleChangingValue = true;

				properties.setMaxDate( dateTimeMax );
			}
		}

		// update data sample
		if( needShowSample )
		{
			loadSampleTestArea( descriptor );
		}
	}


	private JPanel getMaxDateTimePanel()
	{
		JPanel panel = new JPanel();
		panel.setLayout( new BoxLayout( panel, BoxLayout.X_AXIS ) );

		DateTimeProperties properties = ( DateTimeProperties )descriptor.getProperties();

		maxValueDatePickerField = getDatePickerControl( MAX_VALUE_DATE_HINT );
		maxValueDatePickerField.setDate( properties.getMaxDate().getTime() );
		maxValueDatePickerField.getEditor().addPropertyChangeListener(
				new PropertyChangeListener()
				{
					@Override
					public void propertyChange( PropertyChangeEvent evt )
					{
						onMaxDateChanged();
					}
				} );

		panel.add( maxValueDatePickerField );
		panel.add( Box.createRigidArea( new Dimension( 5, 0 ) ) );

		maxValueSpinnerField = TextFieldFactory.createSpinner( new SpinnerDateModel(
				properties.getMaxDate().getTime(), null, null,
				Calendar.MONTH ) );
		maxValueSpinnerField.setToolTipText( MAX_VALUE_TIME_HINT );
		JSpinner.DateEditor de = new JSpinner.DateEditor( maxValueSpinnerField,
				"HH:mm:ss" );
		maxValueSpinnerField.setEditor( de );

		maxValueSpinnerField.addChangeListener( new ChangeListener()
		{

			@Override
			public void stateChanged( ChangeEvent e )
			{
				onMaxTimeChanged();
			}
		} );

		panel.add( maxValueSpinnerField );

		return panel;
	}


	/**
	 * Creates the date-only picker used for both min and max, with a fixed preferred width and the
	 * dd.MM.yyyy pattern.
	 */
	private JXDatePicker getDatePickerControl( String hint )
	{
		JXDatePicker jxDatePicker = new JXDatePicker();
		jxDatePicker.setPreferredSize( new Dimension( 100, 0 ) );
		jxDatePicker.setFormats( DATE_FORMAT );
		jxDatePicker.setToolTipText( hint );

		return jxDatePicker;
	}


	/**
	 * Returns a new Calendar in the default time zone holding the day of date with the hour,
	 * minute, second and millisecond of time. Both arguments must be non-null. Example: a day at
	 * 00:00 and a time of 13:45:30.250 give that day at 13:45:30.250.
	 */
	private Calendar getDateTime( Date date, Date time )
	{
		// source date (with control panel date setup)
		Calendar combine = Calendar.getInstance();
		combine.setTime( date );

		// additioning time (in millis) (set in control panel) to source date
		Calendar _time = Calendar.getInstance();
		_time.setTime( time );

		// Only the time-of-day fields are copied, so the date part of the spinner's Date never
		// reaches the result.
		combine.set( Calendar.HOUR_OF_DAY, _time.get( Calendar.HOUR_OF_DAY ) );
		combine.set( Calendar.MINUTE, _time.get( Calendar.MINUTE ) );
		combine.set( Calendar.SECOND, _time.get( Calendar.SECOND ) );
		combine.set( Calendar.MILLISECOND, _time.get( Calendar.MILLISECOND ) );

		return combine;
	}
}
