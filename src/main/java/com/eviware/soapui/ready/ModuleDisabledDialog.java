/*
 * Shows a modal dialog that offers to enable a module whose id and display name are passed in. The
 * title and message come from the user preferences: one wording if the module is still disabled,
 * another if it is already enabled and only a restart is pending. Both custom buttons enable the
 * module in the preferences and close the dialog. Only "Restart Now" also posts a restart request
 * on the event bus. Pressing Escape closes the dialog without touching the preferences.
 */
package com.eviware.soapui.ready;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.preferences.UserPreferences;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.messages.RestartRequestedMessage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

import net.miginfocom.swing.MigLayout;

public class ModuleDisabledDialog extends JDialog
{
	/**
	 * A single static instance is shared by every dialog, so the static title helper can use it
	 * inside the super call, where instance fields cannot yet be read.
	 */
	private final static UserPreferences userPreferences = new UserPreferences();
	private final String moduleId;
	private final String moduleDisplayName;

	public ModuleDisabledDialog( String moduleId, String moduleDisplayName )
	{
		// The title is worked out before the fields are assigned, which is why it takes the id and
		// name as arguments instead of reading fields; the dialog is modal and owned by the main
		// frame.
		super( UISupport.getMainFrame(), getDialogTitle( moduleId, moduleDisplayName ), true );
		this.moduleId = moduleId;
		this.moduleDisplayName = moduleDisplayName;

		// A single-column MigLayout with zero insets and gaps, so the content panel fills the
		// dialog edge to edge.
		getContentPane().setLayout( new MigLayout( "wrap", "0[]0", "0[]0[]0" ) );
		getContentPane().add( buildContent() );
		addEscapeKeyListener();

		// The dialog is packed to its content's preferred size before resizing is locked, so the
		// fixed size fits the message and buttons.
		pack();
		setResizable( false );
	}

	private static String getDialogTitle( String moduleId, String moduleDisplayName )
	{
		// Example: with display name "X", a disabled module gives "X Disabled" and an enabled one
		// gives "Restart Required".
		return userPreferences.isModuleEnabled( moduleId ) ? "Restart Required" : moduleDisplayName + " Disabled";
	}

	private Component buildContent()
	{
		JPanel panel = new JPanel( new BorderLayout() );

		String message;
		// This reads the same preference as the title, so title and message agree unless the
		// preference changes between the two reads.
		if( isModuleEnabled() )
		{
			String actualMessage = this.moduleDisplayName + " has already been enabled, but a restart is required for " +
												"these changes to take place.";
			message = wrapMessage( actualMessage );
		}
		else
		{
			message = wrapMessage( this.moduleDisplayName + " tool has been disabled.<br/><br/>" +
												"Click one of the buttons below to enable it." );
		}
		// The label renders the HTML string built by wrapMessage, so the br tags in the disabled
		// text become line breaks.
		JLabel messageLabel = new JLabel( message );
		messageLabel.setBorder( new EmptyBorder( 16, 0, 0, 0 ) );
		panel.add( wrapInCenteringPanel( messageLabel ), BorderLayout.CENTER );

		Component restartNowButton = makeButton( true );
		Component restartLaterButton = makeButton( false );
		JPanel wrapper = new JPanel( new FlowLayout( FlowLayout.CENTER ) );
		wrapper.setBorder( new EmptyBorder( 8, 24, 8, 24 ) );
		wrapper.add( restartNowButton );
		wrapper.add( restartLaterButton );
		panel.add( wrapper, BorderLayout.SOUTH );

		return panel;
	}

	private String wrapMessage( String actualMessage )
	{
		// A JLabel given an HTML string with a fixed 300px div wraps long text at that width
		// instead of laying it out on one line.
		return "<html><div style='width:300px'>" + actualMessage + "</div></html>";
	}

	private Component wrapInCenteringPanel( Component wrapped )
	{
		JPanel wrapper = new JPanel( new FlowLayout( FlowLayout.CENTER ) );
		wrapper.setBorder( new EmptyBorder( 8, 24, 8, 24 ) );
		wrapper.add( wrapped );
		return wrapper;
	}

	/**
	 * Builds a flat panel that acts as a button: white with a blue outline, inverting its colours
	 * on hover. A click always enables the module, whichever of the two buttons it is. The
	 * restartNow flag only controls whether a restart request is posted afterwards.
	 */
	private Component makeButton( final boolean restartNow )
	{
		final JPanel button = new JPanel( new BorderLayout() );
		final Color backgroundColor = Color.WHITE;
		final Color foregroundColor = new Color( 20, 127, 195 );
		EmptyBorder emptyBorder = new EmptyBorder( 16, 16, 16, 16 );
		String buttonText = restartNow ? "Restart Now" : "Restart Later";
		final JLabel label = new JLabel( buttonText );

		button.setBackground( backgroundColor );
		label.setForeground( foregroundColor );
		// A 1px outline in the text colour sits outside 16px of inner padding.
		button.setBorder( new CompoundBorder( new MatteBorder( 1, 1, 1, 1, foregroundColor ), emptyBorder ) );
		// The label font is the panel's default font scaled to 14pt.
		label.setFont( button.getFont().deriveFont( 14f ) );
		label.setOpaque( false );
		button.add( label );

		button.addMouseListener( new MouseAdapter()
		{
			@Override public void mouseEntered( MouseEvent e )
			{
				// On hover the two colours swap, filling the button blue with white text;
				// mouseExited restores them.
				button.setBackground( foregroundColor );
				label.setForeground( backgroundColor );
				button.repaint();
			}

			@Override public void mouseExited( MouseEvent e )
			{
				button.setBackground( backgroundColor );
				label.setForeground( foregroundColor );
				button.repaint();
			}

			@Override public void mouseClicked( MouseEvent e )
			{
				// The preference is written before the dialog is disposed and before any restart
				// request is posted.
				userPreferences.enableModule( ModuleDisabledDialog.this.moduleId );
				ModuleDisabledDialog.this.dispose();
				if( restartNow )
				{
					EventBus.getEventBus().post( new RestartRequestedMessage( "Enabling " + ModuleDisabledDialog.this
							.moduleDisplayName + " tool" ) );
				}
			}
		} );

		return button;
	}

	private boolean isModuleEnabled()
	{
		return userPreferences.isModuleEnabled( moduleId );
	}

	private void addEscapeKeyListener()
	{
		// Escape is bound at the root pane for the whole focused window and only disposes the
		// dialog, leaving the module's enabled state unchanged.
		this.getRootPane().registerKeyboardAction( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				dispose();
			}
		}, KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ), JComponent.WHEN_IN_FOCUSED_WINDOW );
	}
}
