/*
 * Swing editor for a step that writes a file and can wait for it to be deleted. It edits the
 * folder, file name, encoding, content, an overwrite flag and a wait timeout. Each control is
 * loaded from the model item, and a listener then writes every change straight back to it, so the
 * model item holds all the state. The timeout spinner works in one of two scales chosen by the
 * time precision combo. With the first precision name it counts thousands of the stored timeout,
 * and with the second it holds the raw value.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.teststeps.CreateAndWaitForRemoveFileTestStep;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.components.SimpleBindingForm;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.ui.support.ModelItemHeaderDesktopPanel;
import com.eviware.x.impl.swing.SwingFileDialogs;
import com.jgoodies.binding.PresentationModel;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.Document;

public class CreateAndWaitForRemoveTestStepDesktopPanel
	extends ModelItemHeaderDesktopPanel<CreateAndWaitForRemoveFileTestStep>
{
	/**
	 * Captions, tooltips and button labels all come from this bundle, looked up by keys prefixed
	 * with the class name.
	 */
	public final static MessageSupport messages = MessageSupport.getMessages( CreateAndWaitForRemoveTestStepDesktopPanel.class );
	private static final String FOLDER_FIELD = messages.get( "CreateAndWaitForRemoveTestStepDesktopPanel.Fields.Folder.Caption" );
	private static final String FILE_NAME_FIELD = messages.get( "CreateAndWaitForRemoveTestStepDesktopPanel.Fields.FileName.Caption" );
	private static final String FILE_ENCODING_FIELD = messages.get( "CreateAndWaitForRemoveTestStepDesktopPanel.Fields.FileEncoding.Caption" );
	private static final String FILE_CONTENT_FIELD = messages.get( "CreateAndWaitForRemoveTestStepDesktopPanel.Fields.FileContent.Caption" );

	/**
	 * Assigned in buildViewContainer; nothing reads it before that call.
	 */
	private SimpleBindingForm detailsForm;

	public CreateAndWaitForRemoveTestStepDesktopPanel( CreateAndWaitForRemoveFileTestStep modelItem )
	{
		super( modelItem );
		buildDesktopPanelUI();
	}

	protected Component buildViewContainer()
	{
		// Read once so the first spinner model and the precision combo's initial selection agree.
		String timePrecision = getModelItem().getTimePrecision();

		// The presentation model wraps no bean, so each field below is kept in step with the model
		// item by its own listener.
		PresentationModel<RestParamProperty> paramDetailsModel = new PresentationModel<RestParamProperty>(
				( RestParamProperty )null );
		detailsForm = new SimpleBindingForm( paramDetailsModel );

		// Added first so the help toolbar sits at the top of the form, above all fields.
		detailsForm.addComponent( ( JComponent )buildHelpButton() );

		JTextField folderName = detailsForm.appendTextField( "folderName", FOLDER_FIELD, messages.get( "CreateAndWaitForRemoveTestStepDesktopPanel.Fields.Folder.Tooltip" ) );
		PropertyExpansionUI.addGetDataMenuItem( folderName, getModelItem() );

		// The text is set before the listener is attached, so loading the stored path does not
		// write it back to the model.
		folderName.setText( getModelItem().getFolderPath() );
		folderName.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			public void update( Document document )
			{
				getModelItem().setFolderPath( folderName.getText() );
			}
		} );

		detailsForm.addButtonWithoutLabelToTheRight(
				messages.get( "CreateAndWaitForRemoveTestStepDesktopPanel.Buttons.Folder" ),
				new AbstractAction()
				{
					@Override
					public void actionPerformed( ActionEvent e )
					{
						// A cancelled chooser returns null, which leaves the folder unchanged.
						File file = UISupport.getFileDialogs().openDirectory( this, null,
								SwingFileDialogs.getDefaultDirectory() );
						if( file != null )
						{
							folderName.setText( file.getAbsolutePath() );
							getModelItem().setFolderPath( file.getAbsolutePath() );
						}
					}
				} );

		JTextField fileName = detailsForm.appendTextField( "fileName", FILE_NAME_FIELD,
				messages.get( "CreateAndWaitForRemoveTestStepDesktopPanel.Fields.FileName.Tooltip" ) );
		PropertyExpansionUI.addGetDataMenuItem( fileName, getModelItem() );

		fileName.setText( getModelItem().getFileName() );
		fileName.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			public void update( Document document )
			{
				getModelItem().setFileName( fileName.getText() );
			}
		} );

		JComboBox encodingsCombo = detailsForm.appendComboBox( "encodingsCombo", FILE_ENCODING_FIELD,
				getModelItem().getAvailableEncodings(), "" );

		// The stored encoding is selected before the listener exists, so the initial selection is
		// not written back.
		encodingsCombo.setSelectedItem( getModelItem().getFileEncoding() );
		encodingsCombo.addItemListener( new ItemListener()
		{
			@Override
			public void itemStateChanged( ItemEvent e )
			{
				// A change fires DESELECTED for the old item as well; only the newly selected item
				// is stored.
				if( e.getStateChange() == ItemEvent.SELECTED )
					getModelItem().setFileEncoding( e.getItem().toString() );
			}
		} );

		JTextArea fileContent = detailsForm.appendTextArea( "fileContent", FILE_CONTENT_FIELD,
				messages.get( "CreateAndWaitForRemoveTestStepDesktopPanel.Fields.FileContent.Tooltip" ) );
		PropertyExpansionUI.addGetDataMenuItem( fileContent, getModelItem() );

		fileContent.setText( getModelItem().getFileContent() );
		fileContent.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			public void update( Document document )
			{
				getModelItem().setFileContent( fileContent.getText() );
			}
		} );

		final JCheckBox checkBoxOverwriteExisting = detailsForm.appendCheckBox(
				messages.get( "CreateAndWaitForRemoveTestStepDesktopPanel.Checkboxes.Overwrite" ), "", false );
		// This replaces the form's default of false with the stored flag before any listener is
		// attached.
		checkBoxOverwriteExisting.setSelected( getModelItem().getOverwrite() );
		checkBoxOverwriteExisting.addItemListener( new ItemListener()
		{
			public void itemStateChanged( ItemEvent e )
			{
				getModelItem().setOverwrite( checkBoxOverwriteExisting.isSelected() );
			}
		} );

		// This first model is replaced further down, after the precision combo has been created.
		final JSpinner spinner = TextFieldFactory.createSpinner( getSpinnerModel( timePrecision ) );
		spinner.addChangeListener( new ChangeListener()
		{

			@Override
			public void stateChanged( ChangeEvent evt )
			{
				JSpinner js = ( JSpinner )evt.getSource();
				// With the first precision, a spinner value of 5 is stored as a timeout of 5000.
				// With the second, 5000 is stored unchanged. For any other precision name the
				// timeout is left as it is.
				if( getModelItem().getTimePrecision().equals( getModelItem().getTimePrecisionNames()[ 0 ] ) )
				{
					Integer newValue = Integer.valueOf( js.getValue().toString() );
					newValue *= 1000;
					getModelItem().setTimeout( newValue );
				}
				if( getModelItem().getTimePrecision().equals( getModelItem().getTimePrecisionNames()[ 1 ] ) )
				{
					Integer newValue = Integer.valueOf( js.getValue().toString() );
					getModelItem().setTimeout( newValue );
				}
			}
		} );

		final JCheckBox checkBox = detailsForm.appendCheckBox(
				messages.get( "CreateAndWaitForRemoveTestStepDesktopPanel.Checkboxes.Wait" ), "", true );
		checkBox.setSelected( getModelItem().getWaitForDeleting() );
		// The spinner is editable only while waiting for deletion is switched on, both initially
		// and after each toggle.
		spinner.setEnabled( checkBox.isSelected() );

		checkBox.addItemListener( new ItemListener()
		{
			@Override
			public void itemStateChanged( ItemEvent e )
			{
				getModelItem().setWaitForDeleting( checkBox.isSelected() );
				spinner.setEnabled( checkBox.isSelected() );
			}
		} );

		final JComboBox periodsCombo = new JComboBox( getModelItem().getTimePrecisionNames() );
		periodsCombo.setSelectedItem( timePrecision );
		// This gives the spinner a fresh model for the same precision the combo now shows.
		spinner.setModel( getSpinnerModel( timePrecision ) );

		periodsCombo.addItemListener( new ItemListener()
		{
			@Override
			public void itemStateChanged( ItemEvent e )
			{
				if( e.getStateChange() == ItemEvent.SELECTED )
				{
					getModelItem().setTimePrecision( e.getItem().toString() );
					// The new model is rebuilt from the stored timeout in the new scale. For
					// example, a timeout of 5000 shows as 5 after switching to the first
					// precision.
					spinner.setModel( getSpinnerModel( e.getItem().toString() ) );
				}
			}
		} );

		// Spinner and precision combo sit side by side in one horizontal row, with a 5-pixel gap
		// between them.
		JPanel panel = new JPanel();
		panel.setLayout( new BoxLayout( panel, BoxLayout.X_AXIS ) );
		panel.removeAll();
		panel.add( spinner );
		spinner.setAlignmentX( Component.LEFT_ALIGNMENT );

		panel.add( Box.createRigidArea( new Dimension( 5, 0 ) ) );

		panel.add( periodsCombo );
		periodsCombo.setAlignmentX( Component.LEFT_ALIGNMENT );
		panel.revalidate();

		// This row's label is a literal string rather than a bundle key.
		detailsForm.append( "Wait for deleting", panel );

		JPanel contentPanel = detailsForm.getPanel();
		contentPanel.setBorder( createViewContainerBorder() );
		return contentPanel;
	}

	/**
	 * There is no separate toolbar; the help button is placed inside the form instead.
	 */
	protected Component buildToolbar()
	{
		return null;
	}

	protected Component buildHelpButton()
	{
		JXToolBar toolbar = UISupport.createToolbar();
		// Glue before the fixed button pushes the help button to the right edge of the toolbar.
		toolbar.addGlue();
		JButton helpButton = UISupport.createToolbarButton( new ShowOnlineHelpAction(
				"/soapui/steps/create-file.html" ) );
		toolbar.addFixed( helpButton );
		return toolbar;
	}

	/**
	 * For the first precision name, the value and maximum are divided by 1000 using integer
	 * division, with a step of 1. A stored 2500 therefore shows as 2, and a maximum of 60000
	 * becomes 60. Every other name uses the raw timeout and maximum with a step of 100.
	 */
	SpinnerNumberModel getSpinnerModel( String timePrecision )
	{
		if( timePrecision.equals( getModelItem().getTimePrecisionNames()[ 0 ] ) )
		{
			return new SpinnerNumberModel( getModelItem().getTimeout() / 1000, 0,
					getModelItem().getMaxWaitingTimePeriod() / 1000, 1 );
		}
		return new SpinnerNumberModel( getModelItem().getTimeout(), 0, getModelItem().getMaxWaitingTimePeriod(),
				100 );
	}
}
