/*
 * Dialog that edits a project's name and description. buildContent creates the two editors and the
 * Save and Cancel buttons; show and the save handler use the editor fields it assigns. Save tracks
 * an analytics event, rejects an empty name with an error message, and otherwise writes the name
 * and then the description to the project before closing. Cancel closes without writing anything.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.editor.project.ClickSaveProjectNameEvent;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.ui.style.JLabelStyle;
import com.welvitro.ready.ui.swing.JTextAreaBuilder;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class EditProjectNameDialog extends ReadyApiBaseDialog
{

	private final static MessageSupport messages = MessageSupport.getMessages( EditProjectNameDialog.class );

	private final static Dimension PREFERRED_SIZE = new Dimension( 440, 390 );

	private final static String SEGOE_UI = "Segoe UI";
	private final static Font SEGOE_UI_BOLD_12_FONT = new Font( SEGOE_UI, Font.BOLD, 12 );
	private final static Font SEGOE_UI_PLAIN_12_FONT = new Font( SEGOE_UI, Font.PLAIN, 12 );

	private final WsdlProjectPro project;
	/**
	 * When true, show moves keyboard focus to the description editor.
	 */
	private final boolean isDescriptionFocused;
	private JTextAreaBuilder textAreaBuilder = new JTextAreaBuilder();
	/**
	 * Both editors are assigned in buildContent and are null before it runs.
	 */
	private JTextField projectNameEditor;
	private JTextArea projectDescriptionEditor;

	EditProjectNameDialog( WsdlProjectPro project, boolean isDescriptionFocused )
	{
		super( "Edit Project Name And Description", PREFERRED_SIZE );
		this.project = project;
		this.isDescriptionFocused = isDescriptionFocused;
	}

	@Override
	public void show()
	{
		// Focus is requested only after super.show(), because a component that is not yet showing
		// cannot take focus.
		super.show();
		if( isDescriptionFocused )
		{
			projectDescriptionEditor.requestFocus();
		}
	}

	@Override
	public JComponent buildContent()
	{
		JButton saveButton = ButtonFactory.createModalDialogButton( true ).withText( "Save" );
		saveButton.addActionListener( e -> editProjectTitleAndDescription() );
		// Save and Cancel share one fixed 80x28 size.
		final Dimension buttonSize = new Dimension( 80, 28 );
		saveButton.setMinimumSize( buttonSize );
		saveButton.setPreferredSize( buttonSize );
		saveButton.setMaximumSize( buttonSize );

		JButton cancelButton = ButtonFactory.createWhiteButton().withText( "Cancel" );
		cancelButton.addActionListener( e -> dispose() );
		cancelButton.setMinimumSize( buttonSize );
		cancelButton.setPreferredSize( buttonSize );
		cancelButton.setMaximumSize( buttonSize );
		addButton( saveButton );
		addButton( cancelButton );
		String layoutConstraints = "wrap";
		// A single column that fills and grows, so each editor spans the dialog width minus 20px
		// margins.
		String columnConstraints = "20[fill, grow]20";
		// Gaps: 20 on top, 4 between a label and its editor, 16 between the two groups, none at
		// the bottom.
		String rowConstraints = "20[]4[]16[]4[]0";
		JPanel panel = new JPanel( new MigLayout( layoutConstraints, columnConstraints, rowConstraints ) );
		JLabel projectNameLabel = new JLabel( "Project Name" );
		projectNameLabel.setForeground( JLabelStyle.FOREGROUND_COLOR );
		projectNameLabel.setFont( SEGOE_UI_PLAIN_12_FONT );

		projectNameEditor = TextFieldFactory.createTextField().withText( project.getName() );
		projectNameEditor.setFont( SEGOE_UI_BOLD_12_FONT );
		projectNameEditor.setPreferredSize( new Dimension( 400, 32 ) );

		JLabel projectDescriptionLabel = new JLabel( "Project Description" );
		projectDescriptionLabel.setForeground( JLabelStyle.FOREGROUND_COLOR );
		projectDescriptionLabel.setFont( SEGOE_UI_PLAIN_12_FONT );

		// Zero columns leaves the width to the layout; 12 rows sets the preferred height.
		projectDescriptionEditor = textAreaBuilder.withRows( 12 )
				.withColumns( 0 )
				.withBorder( BorderFactory.createLineBorder( GlobalStyles.TextField.BORDER_COLOR ) )
				.withText( project.getDescription() )
				.withForeground( GlobalStyles.JUndoableTextArea.TEXT_COLOR )
				.withBackground( GlobalStyles.JUndoableTextArea.BACKGROUND_COLOR )
				.withFont( SEGOE_UI_PLAIN_12_FONT )
				.build();
		Dimension descriptionEditorSize = new Dimension( 400, 200 );
		projectDescriptionEditor.setMinimumSize( descriptionEditorSize );
		projectDescriptionEditor.setMaximumSize( descriptionEditorSize );
		// The border set by the builder is removed because the scroll pane draws the visible
		// border, which avoids a double outline.
		projectDescriptionEditor.setBorder( null );
		JScrollPane projectDescriptionScrollPane = new JScrollPane( projectDescriptionEditor );
		projectDescriptionScrollPane.setBorder( BorderFactory.createLineBorder( GlobalStyles.defaultBorderColor() ) );

		panel.add( projectNameLabel );
		panel.add( projectNameEditor );

		panel.add( projectDescriptionLabel );
		panel.add( projectDescriptionScrollPane );

		return panel;
	}

	private void editProjectTitleAndDescription()
	{
		// Tracked before validation, so a click rejected for an empty name is still counted.
		Analytics.getAnalyticsManager().trackEvent( new ClickSaveProjectNameEvent() );
		String newProjectName = projectNameEditor.getText();
		String newProjectDescription = projectDescriptionEditor.getText();
		if( StringUtils.isNullOrEmpty( newProjectName ) )
		{
			UISupport.showErrorMessage( messages.get( "ProjectNameIsEmpty.ErrorMessage" ) );
			// Returning without dispose keeps the dialog open so the name can be corrected.
			return;
		}

		// Nothing is written to the project unless the name check passed; dispose follows both
		// writes.
		project.setName( newProjectName );
		project.setDescription( newProjectDescription );
		dispose();
	}

}
