/*
 * Builds a modal JDialog with a title at the top, a two-column content panel in the middle and a
 * bottom bar holding a help link and Cancel and Done buttons. Callers add label and control rows
 * with the append methods, then call showDialog. showDialog packs the dialog, blocks while it is
 * shown, and returns returnValue. That value is set by Done (1) or Cancel (0). Closing the window
 * any other way leaves returnValue unchanged: 0 on first use, which equals CANCEL_OPTION.
 */
package com.eviware.soapui.ui.readydialog;

import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.ui.readydialog.components.ReadyApiButton;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

@Deprecated(forRemoval = true, since = "2023")
public class SimpleDialog
{
	/**
	 * Sizes applied by appendTextField and appendTextArea.
	 */
	public static final int MEDIUM_TEXT_FIELD_COLUMNS = 30;
	public static final int MEDIUM_TEXT_AREA_COLUMNS = 20;
	public static final int MEDIUM_TEXT_AREA_ROWS = 10;
	private JDialog dialog = new JDialog();
	private JPanel dialogPanel;
	private URI url;

	/**
	 * Labels go in the first column and controls in the second, growing column, with 10px insets
	 * and a 20px gap between the columns.
	 */
	private JPanel contentPanel = new JPanel( new MigLayout( "", "10[]20[fill,grow]10", "10[]10" ) );

	private ReadyApiButton doneButton;
	private ReadyApiButton cancelButton;

	private final int OK_OPTION = 1;
	private final int CANCEL_OPTION = 0;

	/**
	 * Written by DoneAction and CancelAction, read by showDialog after the modal call returns.
	 */
	private int returnValue;

	public SimpleDialog( final String windowTitle, String helpLabel, String helpLink, String descriptionTitle )
	{
		dialogPanel = new JPanel( new MigLayout( "", "fill, grow", "grow, fill" ) );
		dialogPanel.setBackground( GlobalStyles.Common.BACKGROUND_COLOR );

		// Parsed once and used by the help label's click handler; URI.create throws
		// IllegalArgumentException for a string that is not a valid URI, so construction fails on
		// a bad link.
		url = URI.create(helpLink);

		contentPanel.setBackground( GlobalStyles.Common.BACKGROUND_COLOR );
		dialog.setModal( true );

		dialogPanel.add( createDescription( descriptionTitle ), "dock north, wrap, growx" );

		dialog.setTitle( windowTitle );

		dialogPanel.add( contentPanel, "dock center, grow, span" );
		dialogPanel.add( createNavigationToolbarWithHelp( helpLabel, helpLink ), "dock south, grow," );
		dialog.setContentPane( dialogPanel );

		// Only an initial size; showDialog packs again before showing.
		Dimension d = dialogPanel.getPreferredSize();

		dialog.setSize( d );
		dialog.setResizable( true );
	}

	private JPanel createDescription(String description){
		JPanel panel = new JPanel( new MigLayout( "fillx", "", "" ) );
		panel.setBackground( GlobalStyles.Common.BACKGROUND_COLOR );

		JLabel title = new JLabel();
		title.setText( new StringBuilder()
				.append( "<html><font color='#1270AA'>" )
				.append( description )
				.append( "</font></html>" )
				.toString() );
		title.setFont( new Font( "Times New Roman", Font.PLAIN, 20 ) );

		panel.add( title, "align center" );
		panel.setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) );
		return panel;
	}

	private JPanel createNavigationToolbarWithHelp( String helpLabel, String helpLink )
	{
		// "wrap 1" makes a single column, which stacks the help row above the buttons.
		JPanel panel = new JPanel( new MigLayout( "wrap 1", "[fill,grow]10", "" ) );
		panel.setBackground( GlobalStyles.Common.BACKGROUND_COLOR );

		JPanel helpPanel = new JPanel( new MigLayout( "", "", "" ) );
		// A 1px line above and below the help link.
		helpPanel.setBorder( BorderFactory.createMatteBorder( 1, 0, 1, 0, GlobalStyles.ReadyApiStyles.Colors.BORDER ) );
		JLabel help = new JLabel( new StringBuilder().append( "<html><font color='#1270AA'>" ).append( helpLabel ).
				append( "</font></html>" ).toString() );
		help.addMouseListener( new MouseAdapter()
		{

			@Override
			public void mouseClicked( MouseEvent e )
			{
				openWebpage( url );
			}
		} );

		help.setCursor( new Cursor( Cursor.HAND_CURSOR ) );

		helpPanel.add( help );
		helpPanel.setBackground( GlobalStyles.Common.BACKGROUND_COLOR );

		JPanel navigationButtonsPanel = new JPanel( new MigLayout( "", "[]10", "[]10[]20" ) );

		doneButton = new ReadyApiButton();
		doneButton.setAction( new DoneAction( "Done" ) );

		cancelButton = new ReadyApiButton();
		cancelButton.setAction( new CancelAction( "Cancel" ) );


		// "push, al right" pushes Cancel, and Done after it, to the right edge.
		navigationButtonsPanel.add( cancelButton, "push, al right" );
		navigationButtonsPanel.add( doneButton, "" );

		navigationButtonsPanel.setBackground( GlobalStyles.Common.BACKGROUND_COLOR );

		panel.add( helpPanel );
		panel.add( navigationButtonsPanel );

		return panel;
	}

	private void openWebpage( URI uri )
	{
		// Opens the link only when the desktop supports browsing; otherwise the click does
		// nothing, and browse errors are printed instead of thrown.
		Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
		if( desktop != null && desktop.isSupported( Desktop.Action.BROWSE ) )
		{
			try
			{
				desktop.browse( uri );
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
	}

	class DoneAction extends AbstractAction
	{
		public DoneAction(String name)
		{
			super(name);
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Done only hides the dialog, so showDialog can show it again.
			returnValue = OK_OPTION;
			dialog.setVisible(false);
		}
	}

	class CancelAction extends AbstractAction
	{
		public CancelAction(String name)
		{
			super(name);
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Cancel disposes the dialog instead of hiding it.
			returnValue = CANCEL_OPTION;
			dialog.dispose();
		}
	}

	public JTextArea appendTextArea( String labelText, String defaultText )
	{
		JTextArea textArea = new JTextArea( defaultText );
		textArea.setBorder( BorderFactory.createLineBorder( GlobalStyles.ReadyApiStyles.Colors.BORDER ) );
		textArea.setRows( MEDIUM_TEXT_AREA_ROWS );
		textArea.setColumns( MEDIUM_TEXT_AREA_COLUMNS);
		textArea.setLineWrap( true );
		textArea.setBorder( BorderFactory.createLineBorder( GlobalStyles.ReadyApiStyles.Colors.DISABLED_STEP_BUTTON_BACKGROUND, 1, false ) );

		JLabel label = createLabel( labelText );

		contentPanel.add( label );
		contentPanel.add( new CommonJScrollPane( textArea ), "wrap" );

		// Revalidated and packed so the dialog grows for the taller text area. appendCheckBox and
		// appendTextField skip this and rely on showDialog's pack.
		dialogPanel.revalidate();
		dialog.pack();

		return textArea;
	}

	public JCheckBox appendCheckBox( String labelText )
	{
		JCheckBox checkBox = new JCheckBox();
		checkBox.setBorder( BorderFactory.createLineBorder( GlobalStyles.ReadyApiStyles.Colors.DISABLED_STEP_TEXT, 1, false ) );
		checkBox.setBackground( GlobalStyles.Common.BACKGROUND_COLOR );

		JLabel label = createLabel( labelText );

		contentPanel.add( label );
		contentPanel.add( checkBox, "wrap" );

		return checkBox;
	}

	public JTextField appendTextField( String labelText, String defaultText )
	{
		JTextField textField = new JTextField( defaultText );
		textField.setBackground( GlobalStyles.TextField.ENABLED_COLOR );
		textField.setColumns( MEDIUM_TEXT_FIELD_COLUMNS );
		textField.setBorder( BorderFactory.createLineBorder( GlobalStyles.ReadyApiStyles.Colors.DISABLED_STEP_TEXT, 1, false ) );


		JLabel label = createLabel( labelText );

		contentPanel.add( label );
		contentPanel.add( textField, "wrap" );

		return textField;
	}

    /**
     * Takes a row on its own with no separate label; its text serves as the label.
     */
    public JRadioButton appendRadioButton(String labelText, boolean selected) {
        JRadioButton radioButton = new JRadioButton(labelText, selected);
        radioButton.setBackground( GlobalStyles.Common.BACKGROUND_COLOR );
        contentPanel.add( radioButton, "wrap" );

        return radioButton;
    }

    public JComboBox appendComboBox(String labelText, String[] values) {
        JLabel label = createLabel(labelText);
        JComboBox comboBox = new JComboBox<Object>(values);
        comboBox.setBackground(GlobalStyles.ComboBox.ENABLED_COLOR);
        comboBox.setFont(GlobalStyles.ReadyApiStyles.Fonts.DEFAULT);

        contentPanel.add(label);
        contentPanel.add(comboBox, "wrap");

        return comboBox;
    }

    /**
     * Repacked so the dialog shrinks after the component is removed.
     */
    public void removeComponent(JComponent component) {
        contentPanel.remove(component);
        dialogPanel.revalidate();
        dialog.pack();
    }

	private JLabel createLabel( String labelText )
	{
		JLabel label = new JLabel( labelText );
		label.setText( labelText );
		label.setForeground( GlobalStyles.ReadyApiStyles.Colors.TEXT );
		label.setFont( GlobalStyles.ReadyApiStyles.Fonts.DEFAULT );
		return label;
	}

	/**
	 * dialog is modal, so setVisible(true) blocks until Done or Cancel closes it; the result is
	 * then read from returnValue.
	 */
	public int showDialog()
	{
		dialog.revalidate();
		dialog.pack();
		dialog.setVisible(true);

		return returnValue;
	}

	public JPanel getPanel()
	{
		return contentPanel;
	}

	/**
	 * Replacing the layout drops the two-column MigLayout that the append methods' "wrap"
	 * constraints are written for.
	 */
	public void setLayoutManager( LayoutManager layoutManager )
	{
		contentPanel.setLayout( layoutManager );
	}

	public void addComponent( JComponent component )
	{
		// Added without a constraint, so it goes into the next cell of the current row.
		contentPanel.add( component );
	}
}
