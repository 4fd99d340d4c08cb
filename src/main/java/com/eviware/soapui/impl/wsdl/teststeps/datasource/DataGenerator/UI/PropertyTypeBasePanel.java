/*
 * Shared base for data-generator property pages: it wraps a scrollable list-style form in an outer
 * panel and offers builders for the duplicate, sample and Set Default Value rows that subclasses
 * append after their own fields. Controls write their changes into the GeneratorDescriptor and
 * then call loadSampleTestArea, which asks DataGeneratorProviderFactory for a provider and fills
 * the read-only sample area. setDefaultValue is a template that runs the subclass hook
 * setDefaultPrefix, resets duplication, reloads the sample when getPanelType is non-null, then
 * runs setDefaultPostfix. appendSampleField must run before any sample load, since loading writes
 * into the text area it creates.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.DataGeneratorProviderFactory;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratedDataValue;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.components.ListStyleForm;
import com.eviware.soapui.support.components.SimpleForm;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

public class PropertyTypeBasePanel {
	private static final String SET_DEFAULT_VALUE_BUTTON_CAPTION = "Set Default Value";

	private static final String SAMPLE_LABEL = "Sample";
	private static final String SAMPLE_HINT = "Sample Data Generation";

	private static final String DUPLICATE_LABEL = "Duplicate each value";
	private static final String DUPLICATE_HINT = "Duplicate each value";
	private static final String TIMES_LABEL = "time(s)";

	private static final String COLUMN_SPECS = "0px:none,left:pref,10px,left:default,5px:grow(1.0)";

	/**
	 * Pixel gap used between the controls of the duplicate row and after the default-value button.
	 */
	public final int SPACE= 5;	
	public final int SPACE_L= 10;	
	protected GeneratorDescriptor descriptor;

	private JComponent panel;
	private SimpleForm form;

	private JTextArea sampleTextAreaField;
	private JButton setDefaultValueButton;

	private JCheckBox duplicateCheckBoxField;
	private JSpinner duplicateSpinnerField;

	@SuppressWarnings("unused")
	private PropertyTypeBasePanel(){
	};
	public PropertyTypeBasePanel( GeneratorDescriptor descriptor ) {
		// The outer panel holds only the scroll pane in one growing, filling cell with zero
		// insets, so the form takes whatever space the caller gives getPanel().
		panel = new JPanel( new MigLayout( "", "0[grow,fill]0", "0[grow,fill]0" ) );
		panel.setOpaque( false );

		// "wrap" puts each appended component on its own row, and the row spec leaves an 8 pixel
		// gap after each row.
		form = new ListStyleForm( new MigLayout( "wrap", "0[grow,fill]0", "0[]8" ) );
		CommonJScrollPane scrolledContent = new CommonJScrollPane( form.getPanel() );
		scrolledContent.setBorder( BorderFactory.createEmptyBorder() );
		panel.add( scrolledContent );

		this.descriptor = descriptor;
	}

	/**
	 * Keeps descriptor and controls in step; turning duplication off also resets the stored
	 * repetition count to 0. The null checks let this run without a descriptor or before
	 * appendDuplicate has built the controls, and setSelected does not fire the checkbox's action
	 * listener, so no sample reload happens here.
	 */
	public void setDuplicateSelected( boolean value ) {
		if (descriptor!=null)
			descriptor.setRepeatValues( value );
		if (descriptor!=null&&!value)
			descriptor.setRepetitionCount(0);

		if (duplicateCheckBoxField!=null)
			duplicateCheckBoxField.setSelected( value );
		if (duplicateSpinnerField!=null)
			duplicateSpinnerField.setEnabled( value );
	}

	/**
	 * Reads the spinner's current number, or 0 when appendDuplicate has not run.
	 */
	public int getDuplicateValue() {
		if (duplicateSpinnerField!=null)
			return ((SpinnerNumberModel)duplicateSpinnerField.getModel()).getNumber().intValue();

		return 0;
	}

	/**
	 * When the value differs, setValue fires the spinner's change listener, which stores the count
	 * in the descriptor and reloads the sample.
	 */
	public void setDuplicateValue( int value ) {
		if (duplicateSpinnerField!=null)
			duplicateSpinnerField.setValue(value);
	}

	public JComponent getPanel() {
		return panel;
	}

	public SimpleForm getForm() {
		return form;
	}

	public void appendSetDefaultValueButton() {
		// Clicking runs setDefaultValue, so subclasses change the reset by overriding that method
		// or its prefix and postfix hooks.
		setDefaultValueButton = form.addButtonWithoutLabelToTheRight( SET_DEFAULT_VALUE_BUTTON_CAPTION, null );
		setDefaultValueButton.addActionListener( new ActionListener() {

			@Override
			public void actionPerformed( ActionEvent e ) {
				setDefaultValue();
			}
		} );

		form.addSpace( SPACE );
	}

	/**
	 * rows sets both the area's height and how many samples loadSampleTestArea writes, which is
	 * rows minus one: 15 rows show 14 values.
	 */
	public void appendSampleField(int rows) {
		sampleTextAreaField = form.appendTextArea( SAMPLE_LABEL, SAMPLE_HINT );
		sampleTextAreaField.setEditable( false );
		sampleTextAreaField.setComponentPopupMenu( null );
		sampleTextAreaField.setLineWrap( true );
		sampleTextAreaField.setRows( rows );

		form.addSpace( 5 );
	}

	/**
	 * Default for pages without variants; PhoneNumberPanel returns its combo index instead.
	 */
	protected int getSampleType() {
		return 0;
	}

	public void appendDuplicate( ) {
		duplicateCheckBoxField = new JCheckBox();
		if (descriptor!=null)
			duplicateCheckBoxField.setSelected( descriptor.isRepeatValues() );
		duplicateCheckBoxField.addActionListener( new ActionListener() {

			@Override
			public void actionPerformed( ActionEvent e ) {
				// Toggling stores both the flag and the count the spinner already shows, so
				// enabling duplication picks up that count.
				duplicateSpinnerField.setEnabled( duplicateCheckBoxField.isSelected() );

				descriptor.setRepeatValues(duplicateCheckBoxField.isSelected());
				descriptor.setRepetitionCount(((SpinnerNumberModel)duplicateSpinnerField.getModel()).getNumber().intValue());

				loadSampleTestArea(descriptor);
			}
		} );
		duplicateCheckBoxField.setToolTipText( DUPLICATE_HINT );

		// Counts range from 1 to 999999 in steps of 1, starting at 1.
		SpinnerNumberModel model = new SpinnerNumberModel( 1, 1, 999999, 1 );
		duplicateSpinnerField = TextFieldFactory.createSpinner(model);
		JSpinner.DefaultEditor defaultEditor = ( javax.swing.JSpinner.DefaultEditor )duplicateSpinnerField.getEditor();
		defaultEditor.getTextField().setHorizontalAlignment( SwingConstants.LEFT );
		duplicateSpinnerField.setToolTipText( StringUtils.defaultIfEmpty( DUPLICATE_HINT, null ) );

		if (descriptor!=null)
		{
			duplicateSpinnerField.setEnabled( descriptor.isRepeatValues() );

			// A stored count of 0, which setDuplicateSelected(false) leaves behind, keeps the
			// model's initial 1 rather than a value below the spinner minimum.
			if (descriptor.getRepetitionCount()>0)
			{
				duplicateSpinnerField.setValue( descriptor.getRepetitionCount() );
			}
		}

		duplicateSpinnerField.addChangeListener( new ChangeListener() {

			@Override
			public void stateChanged( ChangeEvent e ) {
				if (descriptor!=null)
				{
					// The cast holds because the SpinnerNumberModel was built from int values, so
					// its values are Integers.
					descriptor.setRepetitionCount((  Integer )duplicateSpinnerField.getValue());
				}
				loadSampleTestArea(descriptor);
			}
		} );

		// Checkbox, spinner and "time(s)" label sit in one horizontal row with SPACE-pixel gaps,
		// added to the form as a single labelled field.
		JPanel panel = new JPanel();
		panel.setLayout( new BoxLayout(panel, BoxLayout.X_AXIS ));
		panel.add( duplicateCheckBoxField );
		panel.add( Box.createRigidArea( new Dimension( SPACE, 0 ) ) );
		panel.add( duplicateSpinnerField );
		panel.add( Box.createRigidArea( new Dimension( SPACE, 0 ) ) );
		panel.add( new JLabel( TIMES_LABEL ) );

		form.append(DUPLICATE_LABEL, panel);
		form.addSpace( 5 );
	}

	/**
	 * Regenerates the sample from a fresh provider; when the factory gives no provider for the
	 * descriptor, the previous text stays unchanged.
	 */
	public void loadSampleTestArea( GeneratorDescriptor descriptor ) {
		GeneratedDataValue provider = DataGeneratorProviderFactory.getInstance( descriptor );
		if ( provider != null ) {
			// Clearing first makes the new samples replace the earlier ones instead of being
			// appended to them.
			sampleTextAreaField.setText( null );
			for( int i = 0; i < sampleTextAreaField.getRows() - 1; i++ ) {
				sampleTextAreaField.append( provider.getValue() );
				sampleTextAreaField.append( "\n" );
			}
			// Moving the caret to the start keeps the first generated value in view instead of the
			// end of the text.
			sampleTextAreaField.setCaretPosition( 0 );
		}
		else
			return;
	}

	protected void setDefaultPrefix() {
	}
	/**
	 * Subclass fields are reset first, then duplication is turned off with its count back to 1, so
	 * the reload sees all reset values; the base getPanelType returns null, which skips the
	 * reload.
	 */
	protected void setDefaultValue() {
		setDefaultPrefix();
		setDuplicateSelected( false );
		setDuplicateValue( 1 );

		if (getPanelType() != null)
			loadSampleTestArea( descriptor );

		setDefaultPostfix();
	}

	protected void setDefaultPostfix() {
	}

	/**
	 * Subclasses return their page name here; the null default suppresses the sample reload in
	 * setDefaultValue.
	 */
	protected String getPanelType() {
		return null;
	}
	protected String getParsedLine(){
		return null;
	}
	protected int getArg1(){
		return 0;
	}
	protected int getArg2(){
		return 0;
	}
}
